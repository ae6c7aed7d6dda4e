/*
 * Renders a detail page from a list of strings, where each string is either an image URL or a
 * paragraph of text. The multi-type delegate sorts every string by whether it contains a common
 * image extension and chooses the image layout or the text layout. convert then loads images
 * through Glide as bitmaps and sets text directly. Each loaded image is scaled to the screen width
 * less 30dp, and its view's height is set to match.
 */
package com.zx.ymy.adapter

import android.graphics.Bitmap
import android.widget.ImageView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.zx.ymy.R

class PictureDetailAdapter(data: List<String>?)
    : BaseQuickAdapter<String, BaseViewHolder>(data) {

    companion object {
        const val TYPE_IMG = 1

        const val TYPE_TEXT = 2
    }

    init {
        // This is a substring test, so a URL with a query string after the extension still counts
        // as an image, and any text that contains ".png" or another listed extension is also
        // treated as one.
        multiTypeDelegate = object : MultiTypeDelegate<String>() {
            override fun getItemType(t: String): Int {
                return when {
                    t.contains(".jpeg")
                            || t.contains(".png")
                            || t.contains(".jpg")
                            || t.contains(".webp")
                            || t.contains(".gif") -> TYPE_IMG
                    else -> TYPE_TEXT
                }
            }
        }
        multiTypeDelegate.registerItemType(TYPE_IMG, R.layout.item_tavel_detail_image)
        multiTypeDelegate.registerItemType(TYPE_TEXT, R.layout.item_travel_detail_text)
    }

    override fun convert(helper: BaseViewHolder?, item: String?) {
        item?.let {
            when (helper?.itemViewType) {
                TYPE_IMG -> {
                    val imageView = helper.getView<ImageView>(R.id.mImageView)
                    Glide.with(mContext)
                            .asBitmap()
                            .load(item)
                            .apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle).override(Target.SIZE_ORIGINAL))
                            .into(object : BitmapImageViewTarget(imageView) {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // Scale to the screen width minus margins, keeping the aspect ratio
                                    val height = resource.height
                                    val width = resource.width
                                    val screenWidth: Int = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)
                                    // The aspect ratio is kept. For example, a 1200x800 image on a
                                    // 1080px-wide screen at 3x density (30dp = 90px) gets a width
                                    // of 990 and a height of 990 / 1.5 = 660.
                                    val screenHeight = screenWidth / (width.toDouble() / height)
                                    val bitmap: Bitmap = ImageUtils.compressByScale(resource, screenWidth, screenHeight.toInt(), false)
                                    val params = imageView.layoutParams
                                    // The view's height is set to the computed value so the row is
                                    // exactly as tall as the scaled image.
                                    params.height = screenHeight.toInt()
                                    imageView.layoutParams = params
                                    imageView.setImageBitmap(bitmap)
                                }
                            })
                }
                TYPE_TEXT -> {
                    helper?.setText(R.id.mTextView, item)
                }
                else -> {}
            }
        }
    }

}
