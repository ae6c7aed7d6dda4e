/*
 * Binds a CircleListData row by loading its avatar into mCircleImage, with the ic_circle
 * placeholder shown until the image arrives, and by setting the nickname and mobile texts. A row
 * with a null holder or item is left untouched.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.CircleListData
import com.zx.zsh.R

class StoreRecommendAdapter(layoutResId: Int) : BaseQuickAdapter<CircleListData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: CircleListData?) {
        if (helper != null && item != null){
            val mCircleImage = helper.getView<ImageView>(R.id.mCircleImage)
            mCircleImage.apply {
                Glide.with(this@StoreRecommendAdapter.mContext)
                    .load(item.avatar)
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.ic_circle)
                    )
                    .into(mCircleImage)
            }
            // Each text setter returns the holder, so the two calls chain on it.
            helper.setText(R.id.mTextWorkShopName, item.nickname)
                .setText(R.id.mTextPhone, item.mobile)

        }
    }
}
