/*
 * Shows a travel detail as a list of strings, each either an image URL or a paragraph of text,
 * with a separate layout for each kind. The delegate set in init picks the type of each item, and
 * convert then branches on the holder's view type. Images are loaded at full size with no caching,
 * re-encoded at quality 80, and shown at a height scaled to the screen width.
 */
package com.zx.ymy.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.zx.ymy.R

class TravelDetailsAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(data) {
    init {
        //注册item类型
        multiTypeDelegate = object : MultiTypeDelegate<String>() {
            // The type is chosen by substring: any item that contains ".jpeg", ".png", ".jpg",
            // ".webp" or ".gif" anywhere is an image, and the match is case-sensitive, so "a.PNG"
            // is text.
            override fun getItemType(t: String): Int {
                return if (t.contains(".jpeg") || t.contains(".png") || t.contains(".jpg") || t.contains(
                        ".webp"
                    ) || t.contains(".gif")
                ) {
                    TYPE_IMG
                } else {
                    TYPE_TEXT
                }
            }

        }

        // Maps each type to the layout that the adapter inflates for rows of that type.
        multiTypeDelegate
            .registerItemType(TYPE_IMG, R.layout.item_tavel_detail_image)
            .registerItemType(TYPE_TEXT, R.layout.item_travel_detail_text)
    }

    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (item != null) {
            // With a null holder the view type is null, so neither branch runs.
            val itemViewType=helper?.itemViewType
            if (itemViewType == TYPE_IMG) {
                val imageView = helper?.getView<ImageView>(R.id.mImageView)
                Glide
                    .with(mContext)
                    .asBitmap()
                    .load(item)
                    .apply(
                        RequestOptions().placeholder(R.mipmap.default_img_no_circle)
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override(Target.SIZE_ORIGINAL)
                    )
                    .into(object : BitmapImageViewTarget(imageView!!) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val height = resource.height
                            val width = resource.width
                            // The height keeps the bitmap's aspect ratio at the screen width minus
                            // 30 dp: with a target width of 990 px and a 2000×1000 bitmap, the
                            // ratio is 2.0 and the height is 495 px.
                            val drawH =
                                ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) / (width / height.toDouble())).toInt()
                            // The bytes are decoded back into a new bitmap, and that bitmap, not
                            // the loaded one, is what the view shows.
                            val imageBytes = ImageUtils.compressByQuality(resource,80)//压缩
                            val bmp= BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.size)
                            imageView!!.apply {
                                val layoutParams = layoutParams
                                // Heights under 300 px are raised to 300.
                                layoutParams.height=if (drawH<300) 300 else drawH
                                this.layoutParams=layoutParams
                                setImageBitmap(bmp)
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // After the base class handles the failure, the view is given the same
                            // image that was used as the placeholder.
                            imageView!!.setImageResource(R.mipmap.default_img_no_circle)
                        }
                    })

            } else if (itemViewType == TYPE_TEXT) {
                helper?.setText(R.id.mTextView, item)
            }
        }

    }

    companion object {
        //定义常量
        const val TYPE_IMG = 1
        const val TYPE_TEXT = 2
    }

}
