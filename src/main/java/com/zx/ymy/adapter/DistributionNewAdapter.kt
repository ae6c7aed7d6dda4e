/*
 * Binds DistributionHotData the same way as the hot list, except that the price is a spannable.
 * The "￥" sign is drawn at 11sp, and the amount after it keeps the TextView's own text size.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.DistributionHotData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class DistributionNewAdapter(
    layoutResId: Int
) : BaseQuickAdapter<DistributionHotData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: DistributionHotData?) {
        // A null holder or item leaves the row unbound.
        if (helper == null || item == null) return
        helper.setText(R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
        val imageView = helper.getView<ImageView>(R.id.mImagePicture)
        val requestOptions = RequestOptions().transforms(
            CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F))
        ).placeholder(com.zx.ymy.R.mipmap.default_img)
        Glide.with(mContext).load(item.cover_image).apply(requestOptions)
            .into(imageView)
        // setFontSize takes pixels here, so 11sp is first converted at the device's scaled
        // density.
        val sp = SizeUtils.sp2px(11F)
        // In SpanUtils, each setter styles the text appended just before it, so only "￥" is
        // shrunk. create() then writes the result into the TextView given to with().
        SpanUtils.with(helper.getView<TextView>(R.id.mTextPrice))
            .append("￥")
            .setFontSize(sp)
            .append(MyUtils.doubleTrans(item.show_price).toString())
            .create()
    }
}
