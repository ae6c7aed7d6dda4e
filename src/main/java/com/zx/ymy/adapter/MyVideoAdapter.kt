/*
 * Binds video HomeData items into rows whose cover height comes from an h query parameter on
 * cover_image, clamped to between 300 and 700. Delete and collect clicks are forwarded to the
 * host. The collect icon follows favorited, and the cover is center-cropped with all corners
 * rounded by 4dp.
 */
package com.zx.ymy.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.HomeData
import com.zx.zsh.R

class MyVideoAdapter(layoutResId: Int) : BaseQuickAdapter<HomeData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: HomeData?) {
        if (item != null) {
            // setText returns the helper, so the delete and collect click registrations chain onto
            // it.
            helper?.setText(R.id.mTextCollect, item.favorites_count.toString())?.addOnClickListener(R.id.mImageDelete)
                    ?.addOnClickListener(R.id.mLinearCollect)
            val imageCollect = helper?.getView<ImageView>(R.id.mImageCollect)
            // Only favorited == 1 shows the collected icon; other values show the plain video
            // collect icon.
            if (item.favorited == 1) {
                imageCollect?.setImageResource(com.zx.ymy.R.mipmap.travel_notes_collected)
            } else {
                imageCollect?.setImageResource(com.zx.ymy.R.mipmap.my_video_collect)
            }
            val picture = helper?.getView<ImageView>(R.id.mImagePicture)
            // This 300 is the height used when there is no usable h parameter.
            var netMaxHeight = 300
            val partUrl = item.cover_image?.split("?")
            // The URL must split into exactly two parts on "?"; a URL with no "?" or with more
            // than one keeps the 300 default.
            if (partUrl != null && partUrl.size == 2) {
                for (str in partUrl[1].split("&")) {
                    // Only a parameter named h matches, so a later match overrides an earlier
                    // one.
                    if (str.startsWith("h=")) {
                        // "h=450.5" gives 450; a non-numeric value keeps the current height.
                        netMaxHeight = str.removePrefix("h=").toFloatOrNull()?.toInt() ?: netMaxHeight
                        // The clamp keeps heights between 300 and 700; for example, h=1200 becomes
                        // 700 and h=120 becomes 300.
                        if (netMaxHeight > 700) {
                            netMaxHeight = 700
                        } else if (netMaxHeight < 300) {
                            netMaxHeight = 300
                        }
                    }
                }
            }
            val layoutParams = picture?.layoutParams as ViewGroup.LayoutParams
            // layoutParams.height is in pixels, so the URL value is applied unscaled.
            layoutParams.height = netMaxHeight
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            picture?.layoutParams = layoutParams
            if (picture != null) {
                // Glide runs CenterCrop before RoundedCorners, so the rounding follows the edges
                // of the sized view.
                Glide.with(mContext).load(item.cover_image).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F)))
                        .placeholder(com.zx.ymy.R.drawable.shape_e1e1e1_radius4)).into(picture)
            }
        }
    }
}
