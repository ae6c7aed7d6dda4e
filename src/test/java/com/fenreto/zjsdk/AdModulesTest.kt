/*
 * Checks the events the ad modules send through the React context when no ad is available. Each
 * load sends one onAdError to its module's event name, with code 40001 and a message ending in the
 * ad id. A show after such a load sends code 40002, and a show before any load sends nothing. The
 * H5 module reports only an exit event. JUnit builds a new instance per test, so every test starts
 * with its own host, context and empty event list.
 */
package com.fenreto.zjsdk

import android.app.Activity
import android.app.Application
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.fenreto.zjsdk.module.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdModulesTest {

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val context = ReactApplicationContext(host.application).apply { onHostResume(host) }

    private fun js(vararg values: Pair<String, String>) =
        Arguments.createMap().apply { values.forEach { putString(it.first, it.second) } }

    /**
     * Payloads become HashMaps so whole events compare by value.
     */
    private fun sent() = context.emittedEvents.map { it.name to (it.data as ReadableMap).toHashMap() }

    /**
     * The error payload every module is expected to send.
     */
    private fun error(name: String, code: Int, msg: String) =
        name to hashMapOf<String, Any>("event" to "onAdError", "code" to code, "msg" to msg)

    @Test
    fun rewardVideoReportsNoAd() {
        ZJRewardVideoAdModule(context).loadAd(js("adId" to "R1", "userId" to "u1"))
        assertEquals(listOf(error("RewardVideo.Resp", 40001, "无可用广告: R1")), sent())
    }

    @Test
    fun rewardVideoLoadsWithoutUserId() {
        ZJRewardVideoAdModule(context).loadAd(js("adId" to "R2"))
        // Loading without userId fails the same way, so userId is not required.
        assertEquals(listOf(error("RewardVideo.Resp", 40001, "无可用广告: R2")), sent())
    }

    @Test
    fun fullScreenVideoReportsNoAd() {
        ZJFullScreenVideoAdModule(context).loadAd(js("adId" to "F1"))
        assertEquals(listOf(error("FullScreenVideo.Resp", 40001, "无可用广告: F1")), sent())
    }

    @Test
    fun interstitialReportsNoAd() {
        ZJInterstitialAdModule(context).loadAd(js("adId" to "I1"))
        assertEquals(listOf(error("Interstitial.Resp", 40001, "无可用广告: I1")), sent())
    }

    @Test
    fun redPacketReportsNoAd() {
        ZJRedAdModule(context).loadRedAd(js("adId" to "D1", "userId" to "u1", "nickName" to "小明", "rewardName" to "金币"))
        assertEquals(listOf(error("Red.Resp", 40001, "无可用广告: D1")), sent())
    }

    @Test
    fun h5PageReportsItsExit() {
        ZJH5Module(context).loadH5Page(js("adId" to "H1", "userId" to "u1", "userName" to "小明", "avatorUrl" to ""))
        // The H5 payload holds only the event key.
        assertEquals(listOf("H5.Resp" to hashMapOf<String, Any>("event" to "onExitH5")), sent())
    }

    @Test
    fun showBeforeLoadSendsNothing() {
        ZJRewardVideoAdModule(context).showAd()
        ZJFullScreenVideoAdModule(context).showAd()
        ZJInterstitialAdModule(context).showAd()
        ZJRedAdModule(context).showRedAd()
        // No module sends anything when shown before loading.
        assertEquals(emptyList<Any>(), sent())
    }

    @Test
    fun showAfterAFailedLoadReportsNotLoaded() {
        ZJRewardVideoAdModule(context).apply { loadAd(js("adId" to "R1")) }.showAd()
        ZJFullScreenVideoAdModule(context).apply { loadAd(js("adId" to "F1")) }.showAd()
        ZJInterstitialAdModule(context).apply { loadAd(js("adId" to "I1")) }.showAd()
        ZJRedAdModule(context).apply { loadRedAd(js("adId" to "D1")) }.showRedAd()
        // Keeping only code 40002 drops the loads' 40001 events; the order follows the show calls.
        assertEquals(listOf(
            error("RewardVideo.Resp", 40002, "广告未加载: R1"), error("FullScreenVideo.Resp", 40002, "广告未加载: F1"),
            error("Interstitial.Resp", 40002, "广告未加载: I1"), error("Red.Resp", 40002, "广告未加载: D1")
        ), sent().filter { it.second["code"] == 40002 })
    }
}
