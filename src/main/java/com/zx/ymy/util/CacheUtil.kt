/*
 * Reports the combined size of Glide's cache area and the video cache directory as a readable
 * string. getDirSize walks each directory recursively, and getCacheSize sums both totals and then
 * picks the largest unit the total reaches.
 */
package com.zx.ymy.util

import android.content.Context

import com.bumptech.glide.Glide

import java.io.File
import java.text.DecimalFormat

object CacheUtil {

    private const val KB = 1024L
    private const val MB = 1048576L
    private const val GB = 1073741824L

    /**
     * 目录大小
     */
    private fun getDirSize(dir: File?): Long {
        if (dir == null) {
            return 0L
        }
        if (!dir.isDirectory) {
            return 0L
        }
        var dirSize = 0L
        // For a subdirectory, both its own entry length and the size of everything inside it are
        // added.
        for (file in dir.listFiles()!!) {
            if (file.isFile) {
                dirSize += file.length()
            } else if (file.isDirectory) {
                dirSize += file.length()
                dirSize += getDirSize(file)
            }
        }
        return dirSize
    }

    fun getCacheSize(context: Context): String {

        var size = 0f
        val photoCacheDir = Glide.getPhotoCacheDir(context)

        var file = photoCacheDir
        if (photoCacheDir != null) {
            // The parent of Glide's photo cache directory is measured, so anything beside that
            // directory is counted too.
            file = file!!.parentFile
        }
        size += getDirSize(file)

        val videoGlide = getDirSize(VideoUtils.getVideoCacheDir(context)).toFloat()

        size += videoGlide
        // "#.0" keeps one decimal place, so 1536 bytes gives 1536 / 1024 = 1.5, which becomes
        // "1.5KB", and 3145728 bytes becomes "3.0MB".
        val format = DecimalFormat("#.0")
        return when {
            size / GB >= 1 -> {
                format.format(size / GB) + "GB"
            }
            size / MB >= 1 -> {
                format.format(size / MB) + "MB"
            }
            size / KB >= 1 -> {
                format.format((size / KB)) + "KB"
            }
            else -> {
                // Totals under 1024 are shown as whole bytes, so an empty cache gives "0B".
                size.toLong().toString() + "B"
            }
        }
    }
}
