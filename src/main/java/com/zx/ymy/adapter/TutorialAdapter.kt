/*
 * Binds tutorial cards: Glide loads a cover image with a center crop and rounded top corners, and
 * the title and body text are set beside it.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.UserGuideData
import com.zx.ymy.util.RoundedCornersTransformation
import com.zx.zsh.R

class TutorialAdapter(layoutResId: Int) : BaseQuickAdapter<UserGuideData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: UserGuideData?) {
        if (helper == null || item == null) return
        val view = helper.getView<ImageView>(R.id.mImagePicture)
        if (view != null) {
            // Each transformation rounds a single corner with a 4dp radius and zero margin.
            // Together they round only the top-left and top-right, leaving the bottom edge square.
            val cornersTransformation = RoundedCornersTransformation(SizeUtils.dp2px(4F), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)
            val cornersTransformation1 = RoundedCornersTransformation(SizeUtils.dp2px(4F), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
            // CenterCrop comes first, so the corners are cut from the already cropped bitmap. The
            // placeholder drawable has matching rounded top corners while the image loads.
            val multi = MultiTransformation(CenterCrop(), cornersTransformation,cornersTransformation1)
            Glide.with(mContext).load(item.cover_image)
                .apply(RequestOptions.bitmapTransform(multi).placeholder(R.drawable.shape_e1e1e1_top_left_right_radius4))
                .into(view)
        }
        helper.setText(R.id.mTextTitleName, item.title)
            .setText(R.id.mTextContext, item.body)
    }
}
