/*
 * Binds a TestData row by loading item.img into mImagePicture and setting its title and price
 * texts. A null holder or item skips the row.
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
import com.zx.ymy.entity.TestData
import com.zx.zsh.R

class TestAdapter(layoutResId: Int) : BaseQuickAdapter<TestData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TestData?) {
        if (helper != null && item != null) {
            val mImagePicture = helper.getView<ImageView>(R.id.mImagePicture)
            mImagePicture.apply {
                // The transforms run in order, so the image is cropped to the view's shape before
                // its 4 dp corners are rounded; default_img is shown until the loaded image
                // arrives.
                Glide.with(this@TestAdapter.mContext)
                    .load(item.img)
                    .apply(
                        RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                            .placeholder(R.mipmap.default_img)
                    )
                    .into(mImagePicture)
            }
            helper.setText(R.id.mTextTitle, item.title)
                .setText(R.id.mTextPrice, item.price)
        }
    }
}
