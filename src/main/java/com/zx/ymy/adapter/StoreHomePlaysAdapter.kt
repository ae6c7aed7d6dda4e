/*
 * Binds PlaysData into a card that shows a rounded cover image, the title and the price.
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
import com.zx.ymy.entity.PlaysData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * 店铺详情 教学内容adapter
 */
class StoreHomePlaysAdapter(layoutResId: Int) : BaseQuickAdapter<PlaysData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: PlaysData?) {
        if (helper != null && item != null) {


            // The cast is non-null, so the layout must contain mImagePicture. The cover is
            // center-cropped and then rounded with a 4dp radius.
            val mImagePicture = helper.getView(R.id.mImagePicture) as ImageView
            Glide.with(mContext).load(item.cover_image)
                    .apply(
                            RequestOptions()
                                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                                    .placeholder(com.zx.ymy.R.mipmap.default_img))
                    .into(mImagePicture)

            // The price is passed through MyUtils.doubleTrans with no "￥" prefix.
            helper.setText(R.id.mTextTitle, item.title)
                    .setText(R.id.mTextPrice, MyUtils.doubleTrans(item.price))

        }
    }
}
