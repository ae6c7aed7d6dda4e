/*
 * Shows contract pictures loaded by Glide from item.url, with default_img as the placeholder while
 * loading. Taps on the delete icon go to the item-child click listener. The icon is hidden when
 * visibleDelete is 0 and shown for any other value.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.ContractData
import com.zx.zsh.R

class ContractAdapter(layoutResId: Int) :
    BaseQuickAdapter<ContractData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: ContractData?) {
        item?.let {
            helper?.getView<ImageView>(R.id.mImagePicture)?.let { it1 ->
                Glide.with(mContext).load(item.url)
                    .apply(RequestOptions().placeholder(com.zx.ymy.R.mipmap.default_img))
                    .into(it1)
            }
            helper?.addOnClickListener(R.id.mImageDelete)
            if (item.visibleDelete == 0) {
                helper?.setGone(R.id.mImageDelete, false)
            } else {
                helper?.setGone(R.id.mImageDelete, true)
            }
        }
    }
}
