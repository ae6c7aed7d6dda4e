/*
 * Warms a video cache for a swipeable video feed. Pages register URLs with their list position;
 * each becomes a task that reads the start of the video through the cache proxy URL on a single
 * worker thread, so one preload runs at a time. pausePreload cancels running and queued work while
 * scrolling, and resumePreload restarts only the tasks just ahead of where scrolling stopped; the
 * task-changing methods are synchronized on the instance.
 */
package com.zx.ymy.util.cache

import android.content.Context

import com.zx.ymy.base.MyApplication

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 短视频预加载:每页登记自己的视频,通过缓存代理先读取开头PRELOAD_LENGTH字节;
 * 滑动时暂停,停下后只继续滑动方向前方的PRELOAD_COUNT个
 */
class PreloadManager private constructor(context: Context) {

    private val appContext = context.applicationContext
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val tasks = LinkedHashMap<String, PreloadTask>()
    private var isPause = false

    private inner class PreloadTask(val url: String, val position: Int) : Runnable {
        var future: Future<*>? = null
        /**
         * done marks a video whose first PRELOAD_LENGTH bytes, or whole stream if shorter, were
         * read, so start never submits it again; a cancelled or failed task stays restartable.
         */
        var done = false

        fun start() {
            if (!done && future == null) {
                future = executor.submit(this)
            }
        }

        fun cancel() {
            future?.cancel(true)
            future = null
        }

        override fun run() {
            try {
                val connection = URL(getPlayUrl(url)).openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.inputStream.use { input ->
                    val buffer = ByteArray(8192)
                    var read = 0
                    // The bytes are discarded: reading them through the proxy is what stores them
                    // in the cache. The loop also stops on the interrupt from cancel(true).
                    while (read < PRELOAD_LENGTH && !Thread.currentThread().isInterrupted) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        read += n
                    }
                }
                connection.disconnect()
                done = true
            } catch (e: Exception) {
                // A failed preload only means the video loads when it is played.
            } finally {
                future = null
            }
        }
    }

    @Synchronized
    fun addPreloadTask(url: String?, position: Int) {
        if (url.isNullOrEmpty() || tasks.containsKey(url)) return
        val task = PreloadTask(url, position)
        tasks[url] = task
        if (!isPause) task.start()
    }

    @Synchronized
    fun removePreloadTask(url: String?) {
        tasks.remove(url)?.cancel()
    }

    @Synchronized
    fun removeAllPreloadTask() {
        tasks.values.forEach { it.cancel() }
        tasks.clear()
    }

    /**
     * 滑动中:暂停所有预加载
     */
    @Synchronized
    fun pausePreload(position: Int, isReverseScroll: Boolean) {
        isPause = true
        tasks.values.forEach { it.cancel() }
    }

    /**
     * 停下后:只预加载滑动方向前方的几个
     */
    @Synchronized
    fun resumePreload(position: Int, isReverseScroll: Boolean) {
        isPause = false
        tasks.values.forEach {
            val ahead = if (isReverseScroll) position - it.position else it.position - position
            // Example: stopping at position 5 going forward starts tasks at 6 and 7; in reverse,
            // tasks at 4 and 3. Others stay registered but idle.
            if (ahead in 1..PRELOAD_COUNT) it.start()
        }
    }

    /**
     * 播放地址(经过缓存代理)
     */
    fun getPlayUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return url
        return MyApplication.getProxy(appContext).getProxyUrl(url)
    }

    companion object {
        //每个视频预加载的长度
        private const val PRELOAD_LENGTH = 512 * 1024
        //预加载前方的几个视频
        private const val PRELOAD_COUNT = 2

        @Volatile
        private var instance: PreloadManager? = null

        fun getInstance(context: Context): PreloadManager {
            return instance ?: synchronized(this) {
                // Double-checked locking on the volatile field creates the single instance once;
                // it keeps only the application context.
                instance ?: PreloadManager(context).also { instance = it }
            }
        }
    }
}
