/*
 * Banner image loader that loads path through Glide into the view, cropped to fill it.
 */
package com.zx.ymy.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图片加载
 */
class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // The scale type is set before loading, so the loaded image is center-cropped.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context).load(path).into(imageView)
    }
}
