package com.zx.ymy

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi
import com.zx.ymy.util.DataStoreUtil
import org.robolectric.shadows.ShadowDialog

/** Shop-area test help: log in through the app's own login API as LoginActivity does; read the tip the screen shows. */
object MallSupport {
    fun login(mobile: String) {
        DataStoreUtil.clearLoginStatus()
        val r = NetWorkHelper.instance().createApi(LoginApi::class.java).passwordLogin(mobile, "PASSWORD_PLACEHOLDER").blockingFirst()
        DataStoreUtil.saveUserInfo(r.data!!)
    }

    /** Waits for the tip [text], then lets it close (2 s) inside the test, so its timer does not outlive the test. */
    fun tipShown(text: String) {
        AppTestApplication.waitUntil { tip().contains(text) }
        AppTestApplication.settle(2300)
    }

    /** Texts of the latest dialog (the TipDialog of showError/showSuccess), joined. */
    fun tip(): String = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } ?: ""

    fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else -> ""
    }
}

/** A default address and [amount] of product [productId] in the distribution cart, through the app's own APIs; returns the address id. */
fun MallSupport.addressAndCart(productId: Int, amount: Int): Int {
    NetWorkHelper.instance().createApi(com.zx.ymy.net.api.DistributionApi::class.java).addtoresShopcart(productId, amount).blockingFirst()
    return address()
}

/** A default shipping address of the logged-in user, added through the app's own API; returns its id. */
fun MallSupport.address(): Int {
    val api = NetWorkHelper.instance().createApi(com.zx.ymy.net.api.AddressApi::class.java)
    api.addShippingAddress("收货人", "13912345678", "330000", "330100", "330106", "文三路1号", 1).blockingFirst()
    return api.getUserAddress().blockingFirst().data!!.first { it.is_default == 1 }.id
}
