package com.zx.ymy

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.mainFragment.MineFragment
import com.zx.ymy.util.DataStoreUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Shared test steps: logging in through the app's own API the way LoginActivity does, reading the tips the screens show. */
object AccountSupport {
    const val PASSWORD = "PASSWORD_PLACEHOLDER"
    /**
     * Starts from the clock, then counts up. The remainder keeps the tail within 8 digits, so a
     * number is always 11 digits, e.g. next = 5 gives "13910000005".
     */
    private var next = (System.nanoTime() / 1000) % 90_000_000

    /** A mobile number no test has used yet in this JVM. */
    fun newMobile(): String = "139" + (10_000_000 + next++ % 90_000_000)

    /** Password log-in of a demo account; NetWorkHelper stores the token. */
    fun login(mobile: String = "13800000002", password: String = PASSWORD) {
        // Starts logged out, so the saved user and token come only from this log-in. A failed
        // log-in throws in blockingFirst.
        DataStoreUtil.clearLoginStatus()
        DataStoreUtil.saveUserInfo(api().passwordLogin(mobile, password).blockingFirst().data)
    }

    /** A new account of its own (SMS log-in of an unused number), logged in; returns its mobile. */
    fun loginNewUser(): String {
        DataStoreUtil.clearLoginStatus()
        val mobile = newMobile()
        // The code must be sent before quickLogin, because the code is read back from the
        // backend's record of the number.
        api().getPhoneCode(2, mobile).blockingFirst()
        DataStoreUtil.saveUserInfo(api().quickLogin(mobile, AppTestApplication.backend.lastSmsCode(mobile)).blockingFirst().data)
        return mobile
    }

    fun api(): LoginApi = NetWorkHelper.instance().createApi(LoginApi::class.java)

    /** The SMS code the backend sends to [mobile] after [send] (the screen's "get code" click), once the screen has its answer (发送成功). */
    fun smsCode(mobile: String, send: () -> Unit): String {
        // The number may already have a code. Only a code different from this one counts as the
        // answer to send().
        val old = AppTestApplication.backend.lastSmsCode(mobile)
        send()
        // Waits for both the new code and the screen's tip, so the screen has handled the answer
        // before the caller goes on.
        AppTestApplication.waitUntil { AppTestApplication.backend.lastSmsCode(mobile).let { it != null && it != old } && tip().contains("发送成功") }
        return AppTestApplication.backend.lastSmsCode(mobile)
    }

    /** This test's dialogs: a screen of an earlier test may still get an answer and show one. */
    private fun ours(d: Dialog) = d.context.applicationContext === RuntimeEnvironment.getApplication()

    /** The message of the latest tip dialog (BaseActivity.showError/showSuccess) of this test still showing: its last text view, after the icon. */
    fun tip(): String {
        var last = ""
        fun walk(v: View?) {
            if (v is TextView) last = v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // With no dialog of this test showing, nothing is walked and the result is "".
        walk(ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && ours(it) }?.window?.decorView)
        return last
    }

    /** The texts of [v] and all views under it, joined by spaces. */
    fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else -> ""
    }

    fun waitTip(text: String) = AppTestApplication.waitUntil { tip().contains(text) }

    /** Waits until the screen's loading dialog (BaseActivity.runRxLoading) is gone: its request answered. */
    fun answered() = AppTestApplication.waitUntil { ShadowDialog.getShownDialogs().lastOrNull { ours(it) }?.isShowing != true }

    /** Row [pos] of a list, laid out tall enough to hold its rows. */
    fun row(list: androidx.recyclerview.widget.RecyclerView, pos: Int): View {
        // A fixed 1080x8000 layout gives the list room to bind its rows. A row that was not laid
        // out has no view holder, and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The Mine tab's view, reached from the launcher as a user taps it. */
    fun mineTab(): View {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        home.findViewById<View>(com.zx.zsh.R.id.mLinearMine).performClick()
        var mine: View? = null
        // The Mine fragment is added after the click, so this waits until its view exists.
        AppTestApplication.waitUntil { mine = home.supportFragmentManager.fragments.firstOrNull { it is MineFragment }?.view; mine != null }
        return mine!!
    }

    /** Lets the screens' delayed steps (2 s tips before navigating) run. */
    fun later(ms: Long = 2100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
