/*
 * Binds each PlanData row with its title, tip text and a price prefixed with "￥", then sizes the
 * cover image and loads it. The image height is read from the cover URL's query string before
 * Glide starts loading, so the row already has its final height while the image is fetched. The
 * image is center-cropped and rounded on its top two corners only. Taps on mLinearItem are
 * registered as child clicks, so they reach the adapter's child-click listener rather than the
 * plain item-click one.
 */
package com.zx.ymy.adapter

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.PlanData
import com.zx.ymy.util.RoundedCornersTransformation
import com.zx.zsh.R
import kotlin.TypeCastException

class StorePlanAdapter(layoutResId: Int) : BaseQuickAdapter<PlanData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: PlanData?) {
        if (helper != null && item != null) {
            helper.addOnClickListener(R.id.mLinearItem)
            helper.setText(R.id.mTextTitle, item?.title)
                .setText(R.id.mTextDescribe, item?.tip_info)
                .setText(R.id.mTvPrice, "￥${item?.price}")
            val mImageHomePicture = helper.getView<ImageView>(R.id.mImageHomePicture)

            // Image height comes from the cover URL's "h=" query parameter, clamped to 300..700
            var height = 300
            if (item.cover_image!=null){
                val split=item.cover_image!!.split("?")
                // Only a URL with exactly one "?" is examined; with no "?" or with several, the
                // height stays at 300.
                if (split.size==2){
                    val split1 = split[1].split("&")
                    // Every query part is checked in turn, so if "h=" appears twice the later one
                    // wins: "a.jpg?h=200&h=900" ends at 700.
                    split1?.forEach {
                        if (it.startsWith("h=")){
                            // A part starting with "h=" is parsed as a float then truncated,
                            // so "h=512.7" gives 512; a non-numeric value keeps the current
                            // height.
                            height=it.removePrefix("h=").toFloatOrNull()?.toInt() ?: height
                            if (height>700){
                                height=700
                            }else if (height<300){
                                height=300
                            }
                        }
                    }
                }
            }
            // Throws if the image view has no layout params yet, which ends binding of this row.
            val  layoutParams=mImageHomePicture?.layoutParams?:throw  TypeCastException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            layoutParams.height=height
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT
            // The params object is assigned back so the view requests a new layout with the new
            // height, which is in pixels.
            mImageHomePicture?.layoutParams=layoutParams

            mImageHomePicture?.apply {
                val transformation = RoundedCornersTransformation(
                    SizeUtils.dp2px(4f),
                    0,
                    RoundedCornersTransformation.CornerType.TOP_LEFT
                )
                val transformation2 = RoundedCornersTransformation(
                        SizeUtils.dp2px(4f),
                        0,
                        RoundedCornersTransformation.CornerType.TOP_RIGHT
                )
                // CenterCrop runs first, so the corners are rounded on the cropped bitmap; the 4
                // dp radius is converted to pixels, and the margin of 0 puts the curve right at
                // the edge.
                val multi = MultiTransformation<Bitmap>(CenterCrop(),transformation,transformation2)
                Glide.with(this@StorePlanAdapter.mContext)
                        .load(item.cover_image)
                        .apply(
                                RequestOptions.bitmapTransform(multi)
                                        .placeholder(R.drawable.shape_e1e1e1_top_left_right_radius4)
                        )
                        .into(mImageHomePicture)
            }
        }
    }
}
