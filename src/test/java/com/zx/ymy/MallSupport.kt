package com.zx.ymy

import android.app.Activity
import android.view.View
import com.zx.ymy.net.NetWorkHelper
import com.zx.zsh.R

/** Shop-area test help: a tip waited for and closed, an action confirmed; an address and a cart through the app's own APIs. */
object MallSupport {
    /** Waits for the tip [text], then lets it close (2 s on the looper's clock) inside the test, so a later step's tip is a new one. */
    fun tipShown(text: String) {
        AccountSupport.waitTip(text)
        // 2300 ms is just over the tip's 2 s, so the tip has closed when the next step starts.
        AccountSupport.later(2300)
    }

    /** Taps [button] of [screen], then the sure button of the confirm dialog it opens. */
    fun confirm(screen: Activity, button: Int) {
        screen.findViewById<View>(button).performClick()
        // The confirm dialog's views appear only after the click is handled, so mTextSure is
        // waited for.
        AppTestApplication.waitUntil { screen.findViewById<View>(R.id.mTextSure) != null }
        screen.findViewById<View>(R.id.mTextSure).performClick()
    }
}

/** A default address and [amount] of product [productId] in the distribution cart, through the app's own APIs; returns the address id. */
fun MallSupport.addressAndCart(productId: Int, amount: Int): Int {
    // The cart is filled before the address is added. Both run through the logged-in user's token.
    NetWorkHelper.instance().createApi(com.zx.ymy.net.api.DistributionApi::class.java).addtoresShopcart(productId, amount).blockingFirst()
    return address()
}

/** A default shipping address of the logged-in user, added through the app's own API; returns its id. */
fun MallSupport.address(): Int {
    val api = NetWorkHelper.instance().createApi(com.zx.ymy.net.api.AddressApi::class.java)
    api.addShippingAddress("收货人", "13912345678", "330000", "330100", "330106", "文三路1号", 1).blockingFirst()
    // The address is added with default flag 1, so a default exists. If none is found, first
    // throws NoSuchElementException.
    return api.getUserAddress().blockingFirst().data!!.first { it.is_default == 1 }.id
}

/**
 * Picks a traveller of the logged-in user (one is added through the app's API if there is none) on SelectTravelerActivity,
 * opened by clicking [add] on [screen], and hands the choice back to [screen] the way the picker returns it.
 */
fun MallSupport.pickTraveller(screen: android.app.Activity, add: android.view.View) {
    val api = NetWorkHelper.instance().createApi(com.zx.ymy.net.api.TravelerApi::class.java)
    // A traveller is added only when the list comes back empty or null, so repeated runs do not
    // add more.
    if (api.getTraveler(1).blockingFirst().data!!.data.isNullOrEmpty()) api.addTraveler("张三", "11010519491231002X").blockingFirst()
    add.performClick()
    val open = org.robolectric.Shadows.shadowOf(screen).nextStartedActivity
    val select = org.robolectric.Robolectric.buildActivity(com.zx.ymy.ui.mine.bClient.order.traveler.SelectTravelerActivity::class.java, open).setup().get()
    // The first row must be bound before its radio button can be chosen.
    AppTestApplication.waitUntil { ContentSupport.data(select.findViewById(com.zx.zsh.R.id.mRecycleTravelerInfo)).isNotEmpty() }
    // Always picks the first traveller in the list.
    CustomTravelSupport.clickChild(select.window.decorView, com.zx.zsh.R.id.mRecycleTravelerInfo, 0, com.zx.zsh.R.id.mRadioButton)
    select.findViewById<android.view.View>(com.zx.zsh.R.id.mTextFinish).performClick()
    // The started activity's result is not delivered by itself, so the picker's result code and
    // intent are handed to the screen here.
    org.robolectric.Shadows.shadowOf(screen).receiveResult(open, org.robolectric.Shadows.shadowOf(select).resultCode, org.robolectric.Shadows.shadowOf(select).resultIntent)
}
