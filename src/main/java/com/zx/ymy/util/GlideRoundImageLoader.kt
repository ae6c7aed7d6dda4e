/*
 * Banner image loader that crops each image and rounds its corners with Glide transforms.
 */
package com.zx.ymy.util

import android.content.Context
import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * 轮播图片加载(圆角)
 */
class GlideRoundImageLoader : com.youth.banner.loader.ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image.
        // The 8dp radius is converted to pixels for the screen density.
        Glide.with(context).load(path)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(8f))))
            .into(imageView)
    }
}
