/*
 * Binds each DistributionHotData row with its title, a "￥"-prefixed price formatted by
 * MyUtils.doubleTrans, and a cover image that Glide center-crops and rounds by 4dp, showing a
 * placeholder while it loads.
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
import com.zx.ymy.entity.DistributionHotData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class DistributionHotAdapter(
    layoutResId: Int
) : BaseQuickAdapter<DistributionHotData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: DistributionHotData?) {
        // When either argument is null, nothing is bound and the recycled row keeps its earlier
        // content.
        if (helper != null && item != null) {
            helper.setText(R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
                .setText(R.id.mTextPrice, "￥" + MyUtils.doubleTrans(item.show_price))
            val imageView = helper.getView<ImageView>(R.id.mImagePicture)
            // The placeholder comes from com.zx.ymy resources, while the view ids come from the
            // imported com.zx.zsh.R.
            val requestOptions = RequestOptions().transforms(
                CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F))
            ).placeholder(com.zx.ymy.R.mipmap.default_img)
            Glide.with(mContext).load(item.cover_image).apply(requestOptions).into(imageView)
        }
    }
}
