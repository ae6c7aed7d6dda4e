/*
 * Binds each BoutiquesData row with a cover image rounded by 4dp, the title, and purchase_price
 * formatted by MyUtils.doubleTrans with no currency sign.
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
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class DistributionPlayStyleAdapter(
    layoutResId: Int
) : BaseQuickAdapter<BoutiquesData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: BoutiquesData?) {
        // Runs only when item is non-null; the image request starts before the texts are set.
        item?.let {
            Glide.with(mContext).load(it.cover_image).apply(
                RequestOptions().transforms(
                    CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F))
                ).placeholder(com.zx.ymy.R.mipmap.default_img)
            ).into(helper?.getView<ImageView>(R.id.mImagePicture)!!)
            // The title is set as it is, without the MyUtils.NoEmptyString wrapping used by the
            // other adapters.
            helper?.setText(R.id.mTextTitle, it.title)
                ?.setText(R.id.mTextPrice, MyUtils.doubleTrans(it.purchase_price))
        }
    }
}
