/*
 * Calls each bridged module the way JavaScript would and prints what comes back, with no
 * assertions. A ReactApplicationContext is built on a bare Robolectric activity and the modules
 * are keyed by name. js() finds the single @ReactMethod with the given name by reflection and
 * passes a map of string values, or no argument. Afterwards it drains every activity started for
 * result, runs any splash screen and feeds its result back into the context, then prints the
 * events the context recorded.
 */
package com.fenreto

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.fenreto.aggregatesearch.AggregateSearchModule
import com.fenreto.zjsdk.SplashActivity
import com.fenreto.zjsdk.module.*
import com.syvobex.rn.unionpay.RCTUnionpayPackage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Example of the React Native host's part (run: mvn test -Dtest=RnHostExample): builds the host context on a Robolectric
 * activity, registers the modules, calls their methods by name with a map as JS does, and prints what comes back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RnHostExample {

    @Test
    fun run() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // onHostResume gives the context the activity that modules start screens from.
        val context = ReactApplicationContext(host.application).apply { onHostResume(host) }
        // associateBy keeps the last module for a duplicated name.
        val modules: Map<String, NativeModule> = (RCTUnionpayPackage().createNativeModules(context) + listOf(
            ZJManager(context), ZJSplashAdModule(context), ZJRewardVideoAdModule(context),
            ZJFullScreenVideoAdModule(context), ZJInterstitialAdModule(context), ZJRedAdModule(context),
            ZJH5Module(context), AggregateSearchModule(context)
        )).associateBy { it.name }

        // NativeModules.<module>.<method>({...}) on the JS side
        fun js(module: String, method: String, vararg values: Pair<String, String>) {
            val target = modules.getValue(module)
            // single{} throws when no annotated method, or more than one, has this name.
            val call = target.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
            val map = Arguments.createMap().apply { values.forEach { putString(it.first, it.second) } }
            // Only methods taking nothing or one map are handled.
            if (call.parameterCount == 0) call.invoke(target) else call.invoke(target, map)
        }

        js("ZJManager", "init", "appid" to "demo-app")
        js("ZJSplashAdModule", "loadAd", "adId" to "splash-1", "fetchDelay" to "3")
        js("ZJRewardVideoAdModule", "loadAd", "adId" to "reward-1", "userId" to "u1")
        js("ZJRewardVideoAdModule", "showAd")
        js("ZJFullScreenVideoAdModule", "loadAd", "adId" to "full-1")
        js("ZJFullScreenVideoAdModule", "showAd")
        js("ZJInterstitialAdModule", "loadAd", "adId" to "inter-1")
        js("ZJInterstitialAdModule", "showAd")
        js("ZJRedAdModule", "loadRedAd", "adId" to "red-1", "userId" to "u1", "nickName" to "小明", "rewardName" to "金币")
        js("ZJRedAdModule", "showRedAd")
        js("ZJH5Module", "loadH5Page", "adId" to "h5-1", "userId" to "u1", "userName" to "小明", "avatorUrl" to "")
        js("AggregateSearchModule", "startAggregateSearch", "uid" to "u1", "pid" to "p1", "extra" to "x")
        js("RCTUnionpay", "pay", "payChannel" to "01", "payData" to "{}")

        // The host starts what the modules asked for; the splash screen answers through its activity result.
        while (true) {
            // Each read consumes one start, so the loop ends once all have been seen.
            val started = shadowOf(host).nextStartedActivityForResult ?: break
            println("started for result ${started.requestCode}: ${started.intent.toUri(0)}")
            if (started.intent.component?.className == SplashActivity::class.java.name) {
                val splash = Robolectric.buildActivity(SplashActivity::class.java, started.intent).setup().get()
                // Gives the splash 500 ms of main-looper time before its result is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                // Routes the splash result through the context to the modules listening for
                // activity results.
                context.onActivityResult(host, started.requestCode, shadowOf(splash).resultCode, shadowOf(splash).resultIntent)
            }
        }
        context.emittedEvents.forEach { println("event ${it.name}: ${it.data}") }
    }
}
