/*
 * Checks that the module's pay call turns the payment plugin's answer into exactly one
 * "Unionpay.Resp" event carrying resultCode and resultInfo. The module comes from the package's
 * createNativeModules, and its events are read back from the context's emittedEvents. The plugin's
 * answer is set with UnifyPayPlugin.setTestAnswer, and the "1003" answer is put back after each
 * test so a changed answer does not reach the next one.
 */
package com.syvobex.rn.unionpay

import android.app.Application
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RCTUnionpayModuleTest {

    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    /**
     * single() throws unless the package creates exactly one module, and the cast fails if that
     * module is not an RCTUnionpayModule.
     */
    private val module = RCTUnionpayPackage().createNativeModules(context).single() as RCTUnionpayModule

    private fun pay(): List<Pair<String, Map<String, Any>>> {
        module.pay(Arguments.createMap().apply { putString("payChannel", "01"); putString("payData", "{}") })
        // JUnit builds a new instance, and so a new context, for each test, so this list holds
        // only the events of the current test. The cast fails if an event carries anything other
        // than a ReadableMap.
        return context.emittedEvents.map { it.name to (it.data as ReadableMap).toHashMap() }
    }

    @After
    fun backToUnpaid() = UnifyPayPlugin.setTestAnswer("1003", "支付客户端未安装")

    @Test
    fun payAnswersUnpaid() {
        // A list of exactly one pair is expected, so a missing or repeated event fails too.
        assertEquals(listOf("Unionpay.Resp" to mapOf("resultCode" to "1003", "resultInfo" to "支付客户端未安装")), pay())
    }

    @Test
    fun payReportsPaidOnlyWhenTheTestSaysSo() {
        UnifyPayPlugin.setTestAnswer("0000", "支付成功")
        assertEquals(listOf("Unionpay.Resp" to mapOf("resultCode" to "0000", "resultInfo" to "支付成功")), pay())
    }
}
