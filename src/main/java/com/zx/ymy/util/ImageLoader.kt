/*
 * Image source for XPopup's large-image viewer. It shows images through Glide and supplies a
 * downloaded file of an image.
 */
package com.zx.ymy.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.lxj.xpopup.interfaces.XPopupImageLoader

import java.io.File

/**
 * 大图查看的图片加载
 */
class ImageLoader : XPopupImageLoader {

    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        Glide.with(imageView).load(uri).into(imageView)
    }

    /**
     * get() blocks until the download finishes, so this must not run on the main thread. Any
     * exception gives null.
     */
    override fun getImageFile(context: Context, uri: Any): File? {
        return try {
            Glide.with(context).downloadOnly().load(uri).submit().get()
        } catch (e: Exception) {
            null
        }
    }
}
