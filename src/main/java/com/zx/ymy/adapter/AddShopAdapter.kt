/*
 * Binds a rounded cover, title, price and a radio button per ResData. The radio button only
 * mirrors isSelect; nothing here writes a tap back to the item.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import android.widget.RadioButton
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

/**
 * 选择要加入店铺的产品：封面、标题、价格，单选框跟随 isSelect。
 */
class AddShopAdapter(layoutResId: Int) : BaseQuickAdapter<ResData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: ResData?) {
        if (helper != null && item != null) {
            // CenterCrop runs before RoundedCorners, so the 4dp corners are cut on the cropped
            // frame; the placeholder shows while loading.
            Glide.with(mContext).load(item.cover_image)
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    .placeholder(R.mipmap.default_img))
                .into(helper.getView<ImageView>(R.id.mImagePicture))
            helper.setText(R.id.mTextTitle, item.title)
                .setText(R.id.mTextPrice, "￥${MyUtils.doubleTrans(item.price)}")
            // Set on every bind so a recycled row never keeps an old check.
            helper.getView<RadioButton>(R.id.mRadioButton).isChecked = item.isSelect
        }
    }
}
