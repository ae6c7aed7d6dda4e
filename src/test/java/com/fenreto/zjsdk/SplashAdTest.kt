/*
 * Covers app-id setup and the splash ad flow. loadAd starts SplashActivity for result with
 * fetchDelay as an int extra. Finding no ad, the splash sends a Splash.Resp error, sets its result
 * and finishes without opening MainActivity. Started with an empty intent, it uses a built-in ad
 * id and does open MainActivity. The back key is consumed, and loadAd without fetchDelay throws
 * NumberFormatException.
 */
package com.fenreto.zjsdk

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.fenreto.MainActivity
import com.fenreto.zjsdk.module.ZJManager
import com.fenreto.zjsdk.module.ZJSplashAdModule
import com.zj.zjsdk.ZjSdk
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashAdTest {

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val context = ReactApplicationContext(host.application).apply { onHostResume(host) }
    private val manager = ZJManager(context)

    private fun js(vararg values: Pair<String, String>) =
        Arguments.createMap().apply { values.forEach { putString(it.first, it.second) } }

    private fun sent() = context.emittedEvents.map { it.name to (it.data as ReadableMap).toHashMap() }

    private fun splash(intent: Intent): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // Idles 500 ms of main-looper time so the splash's delayed work runs before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return splash
    }

    @Test
    fun initHandsTheAppIdToTheSdk() {
        manager.init(js("appid" to "app-1"))
        // Reads ZjSdk's private static appId by reflection.
        assertEquals("app-1", ZjSdk::class.java.getDeclaredField("appId").apply { isAccessible = true }.get(null))
    }

    @Test
    fun loadAdStartsSplashForResultWhichReportsTheMissingAd() {
        ZJSplashAdModule(context).loadAd(js("adId" to "S1", "fetchDelay" to "5"))
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(9527, started.requestCode)
        assertEquals(ComponentName("com.zx.zsh", SplashActivity::class.java.name), started.intent.component)
        // The string "5" from the map arrives as an int extra.
        assertEquals(5, started.intent.getIntExtra("fetchDelay", 0))

        val splash = splash(started.intent)
        assertEquals(listOf("Splash.Resp" to hashMapOf<String, Any>("event" to "onAdError", "code" to 40001, "msg" to "无可用广告: S1")), sent())
        assertTrue(splash.isFinishing)
        // The result code equals the request code 9527.
        assertEquals(9527, shadowOf(splash).resultCode)
        // Collects every plain start from the splash until none remain.
        val opened = generateSequence { shadowOf(splash).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(MainActivity::class.java.name in opened)
    }

    @Test
    fun coldLaunchUsesTheBuiltInPositionAndOpensMain() {
        val splash = splash(Intent())
        // Exactly one event is sent, and its message names the built-in id.
        assertEquals("无可用广告: J7844642774", (context.emittedEvents.single().data as ReadableMap).getString("msg"))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun backKeyDoesNotCloseTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("adId", "S1")).setup().get()
        // true from onKeyDown means the back press is consumed.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splash.isFinishing)
    }

    @Test(expected = NumberFormatException::class)
    fun loadAdWithoutFetchDelayFails() {
        // The exception is expected to escape loadAd.
        ZJSplashAdModule(context).loadAd(js("adId" to "S1"))
    }
}
