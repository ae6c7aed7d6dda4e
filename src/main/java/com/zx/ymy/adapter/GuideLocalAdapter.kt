/*
 * Binds one RecommendTGData record into a list row. The avatar is loaded with Glide into a
 * centre-cropped image with 4dp rounded corners and a default placeholder, the name text and a sex
 * icon are set, and a three-colour span reports the service count. The adapter holds no state of
 * its own: the BaseQuickAdapter base class calls convert for each row it binds and supplies
 * mContext for Glide and colour lookups.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.RecommendTGData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class GuideLocalAdapter(layoutResId: Int) : BaseQuickAdapter<RecommendTGData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: RecommendTGData?) {
        // A null item skips every step, so the row keeps whatever a previous binding wrote into
        // it.
        item?.let {
            val mImagePicture = helper?.getView<ImageView>(
                R.id.mImagePicture)
            Glide.with(mContext)
                .load(it.avatar)
                .apply(RequestOptions()
                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    .placeholder(com.zx.ymy.R.mipmap.default_img))
                .into(mImagePicture!!)
            // A non-empty truename always wins. Only when it is null or empty is nickname shown,
            // after passing through MyUtils.NoEmptyString.
            if (!it.truename.isNullOrEmpty()){
                helper?.setText(R.id.mTextName,it.truename)
            }else{
                helper?.setText(R.id.mTextName, MyUtils.NoEmptyString(it.nickname))
            }
            // Each branch writes the image, so a recycled row never keeps the last row's icon. 1
            // and 2 pick the two icons, and any other value, including 0, sets the white colour
            // resource.
            if (it.sex==1){
                helper?.setImageResource(R.id.mImageSex,com.zx.ymy.R.mipmap.male)
            }else if (it.sex==2){
                helper?.setImageResource(R.id.mImageSex,com.zx.ymy.R.mipmap.female)
            }else{
                helper?.setImageResource(R.id.mImageSex,com.zx.ymy.R.color.white)
            }

            // Each setForegroundColor applies to the segment appended just before it, so the
            // service_people count sits in the darker colour between two grey text segments. For a
            // count of 12 the row shows the grey label, a dark "12", then the grey suffix.
            SpanUtils.with(helper?.getView<TextView>(R.id.mTextContent))
                .append("已服务")
                .setForegroundColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.color666666))
                .append(it.service_people.toString())
                .setForegroundColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.color28282c))
                .append("次")
                .setForegroundColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.color666666))
                .create()
        }
    }

}
