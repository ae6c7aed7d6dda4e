/*
 * Locates and clears the folder for videos cached while playing, preferring external cache storage
 * over internal.
 */
package com.zx.ymy.util

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.zx.ymy.interfaces.setClearCacheListener

import java.io.File

/**
 * 视频缓存(边下边播)目录
 */
object VideoUtils {

    fun getVideoCacheDir(context: Context): File? {
        val cacheDir = context.externalCacheDir ?: context.cacheDir ?: return null
        // The folder is only named here, not created.
        return File(cacheDir, "video-cache")
    }

    /**
     * 在子线程删除视频缓存,完成后在主线程回调
     */
    fun cleanVideoCacheDir(context: Context, listener: setClearCacheListener?) {
        val dir = getVideoCacheDir(context)
        Thread {
            dir?.deleteRecursively()
            // The callback is posted to the main thread even when no folder was found or deletion
            // failed partway.
            Handler(Looper.getMainLooper()).post { listener?.succeed() }
        }.start()
    }
}
