/*
 * Binds one ResData listing into a row. Glide loads the cover with a centre crop, 4dp rounded
 * corners and a default placeholder, then title, city and view count are set as text.
 */
package com.zx.ymy.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.ResData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class HotelBookingAdapter(layoutResId: Int) : BaseQuickAdapter<ResData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: ResData?) {
        if (helper== null||item==null ) return
        val mImagePicture = helper.getView<ImageView>(R.id.mImagePicture)
        Glide.with(mContext)
            .load(item.cover_image)
            .apply(
                RequestOptions()
                .transforms(CenterCrop(),RoundedCorners(SizeUtils.dp2px(4f)))
                .placeholder(com.zx.ymy.R.mipmap.default_img))
            .into(mImagePicture)

        // city passes through MyUtils.NoEmptyString before display. views gets a fixed suffix
        // appended, so 120 shows as "120" followed by that suffix.
        helper.setText(R.id.mTextTitle,item.title).setText(com.zx.ymy.R.id.mTextLocation,MyUtils.NoEmptyString(item.city)).setText(com.zx.ymy.R.id.mTextViews,item.views.toString()+"浏览")
    }
}
