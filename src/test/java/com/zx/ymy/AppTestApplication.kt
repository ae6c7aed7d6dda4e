package com.zx.ymy

import android.os.Looper
import com.beldaria.ymylive.lvb.chat.ChatFragment
import com.blankj.utilcode.util.Utils
import com.zx.ymy.base.MyApplication
import com.zx.ymy.util.DataStoreUtil
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The host's part before the app starts: the replacement backend runs on 127.0.0.1 and its URL is
 * stored in the app's own environment setting, then the real MyApplication starts and reads it.
 */
class AppTestApplication : MyApplication() {
    override fun onCreate() {
        Utils.init(this)
        DataStoreUtil.saveChangeEnvironment(backend.baseUrl())
        ChatFragment.WSURI = backend.chatUrl()
        super.onCreate()
    }

    companion object {
        val backend: StubServer by lazy { StubServer.start(0) }

        /** Runs the main looper until [done] holds (network answers arrive on other threads). */
        fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
                Thread.sleep(20)
            }
        }

        /** Runs the main looper for [ms], so that the screen's first requests are answered. */
        fun settle(ms: Long = 2000) {
            val end = System.currentTimeMillis() + ms
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
    }
}
