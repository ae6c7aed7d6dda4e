/*
 * Binds one DistributionHotData product into a row. Glide loads the cover image with a centre
 * crop, 4dp rounded corners and a default placeholder, then title, description and price are
 * written as text.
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

class HotNewProductAdapter(layoutResId: Int) : BaseQuickAdapter<DistributionHotData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: DistributionHotData?) {
        if (helper== null||item==null ) return
        // helper and item are non-null past the guard above. transforms applies CenterCrop before
        // RoundedCorners, so the rounding cuts the cropped image rather than the original.
        val mImagePicture = helper.getView<ImageView>(R.id.mImagePicture)
        Glide.with(mContext)
            .load(item.cover_image)
            .apply(
                RequestOptions()
                .transforms(CenterCrop(),RoundedCorners(SizeUtils.dp2px(4f)))
                .placeholder(com.zx.ymy.R.mipmap.default_img)
            )
            .into(mImagePicture)

        helper.setText(R.id.mTextTitle,item.title)
            .setText(R.id.mTextContent,item.description)
            .setText(R.id.mTextPrice,MyUtils.doubleTrans(item.price).toString())
    }
}
