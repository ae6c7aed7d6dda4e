/*
 * Writes images and videos into the device gallery under DCIM/ZHANGSHANGHUI. Both public functions
 * hand save a lambda that writes to an OutputStream: from Android Q on, save inserts a MediaStore
 * row and writes to its stream; on older versions it writes a file in the public DCIM folder and
 * asks the media scanner to index it. Every failure, including any exception, is reported as false
 * rather than thrown.
 */
package com.zx.ymy.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.blankj.utilcode.util.ToastUtils

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * 保存图片、视频到相册(DCIM/ZHANGSHANGHUI)
 */
object SaveFileUtils {

    private const val ALBUM = "ZHANGSHANGHUI"

    /**
     * @return 是否保存成功
     */
    fun addPictureToAlbum(context: Context, bitmap: Bitmap?, fileName: String): Boolean {
        bitmap ?: return false
        return save(context, fileName, "image/png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
            // PNG is lossless, so the quality value is ignored; the result is compress's own
            // success flag.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /**
     * 在子线程下载视频保存到相册,开始和结束时提示
     */
    fun downMp4(context: Context, url: String?, title: String?) {
        if (url.isNullOrEmpty()) {
            ToastUtils.showShort("视频地址为空")
            return
        }
        // The application context is taken so the download thread does not keep the calling
        // Activity alive.
        val appContext = context.applicationContext
        ToastUtils.showShort("开始下载")
        Thread {
            val saved = try {
                // use closes the response on every path; a non-2xx status or a missing body counts
                // as a failed download.
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        false
                    } else {
                        // A blank title falls back to the current time in milliseconds as the file
                        // name.
                        val name = "${if (title.isNullOrBlank()) System.currentTimeMillis().toString() else title}.mp4"
                        save(appContext, name, "video/mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                            copy(body.byteStream(), it)
                            true
                        }
                    }
                }
            } catch (e: Exception) {
                false
            }
            ToastUtils.showShort(if (saved) "视频已保存到DCIM/$ALBUM" else "下载失败")
        }.start()
    }

    private fun copy(input: InputStream, output: OutputStream) {
        // Only the input is closed here; save's use closes the output stream.
        input.use { it.copyTo(output) }
    }

    private fun save(
        context: Context, fileName: String, mimeType: String,
        collection: android.net.Uri, write: (OutputStream) -> Boolean
    ): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + ALBUM)
                // A null row from insert or a null stream from openOutputStream both give false;
                // otherwise write's result is returned.
                val uri = context.contentResolver.insert(collection, values) ?: return false
                context.contentResolver.openOutputStream(uri)?.use { write(it) } ?: false
            } else {
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ALBUM)
                dir.mkdirs()
                val file = File(dir, fileName)
                val ok = file.outputStream().use { write(it) }
                // Without the scan, a file written directly to storage would not show in the
                // gallery until the system indexes it on its own.
                MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf(mimeType), null)
                ok
            }
        } catch (e: Exception) {
            false
        }
    }
}
