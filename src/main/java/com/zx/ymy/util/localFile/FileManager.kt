/*
 * Lists videos from the MediaStore through one eagerly created FileManager instance, newest added
 * first.
 */
package com.zx.ymy.util.localFile

import android.content.Context
import android.provider.MediaStore

import com.zx.ymy.util.localFile.bean.VideoItem

/**
 * 本地文件查询
 */
class FileManager private constructor() {

    /**
     * 手机里的视频,最新的在前;查询失败返回null
     */
    fun getVideos(context: Context): List<VideoItem>? {
        // Column order here fixes the indices read below: 0 is the file path, 1 the duration.
        val projection = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION)
        return try {
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                val videos = ArrayList<VideoItem>()
                while (cursor.moveToNext()) {
                    // Rows without a path are skipped; a null cursor or any exception, such as a
                    // missing storage permission, makes getVideos return null, while no videos
                    // gives an empty list.
                    val path = cursor.getString(0) ?: continue
                    videos.add(VideoItem(path, cursor.getLong(1)))
                }
                videos
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private val instance = FileManager()

        fun getInstance(): FileManager {
            return instance
        }
    }
}
