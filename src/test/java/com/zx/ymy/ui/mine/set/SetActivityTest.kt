/*
 * Covers the settings screen and the screens it opens: the two-step password change and its
 * refusals, logout, cache clearing, WeChat binding, feedback and the second rebate rate. Small
 * Activity extensions type into fields, click views, and follow started intents into new
 * activities. openSettings goes through HomeActivity's Mine tab and waits on a condition the
 * caller gives before tapping the gear, so requests the tab makes on opening are answered before
 * the test acts. Some tests change server state through the API at the end, such as the rebate
 * rate.
 */
package com.zx.ymy.ui.mine.set

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AccountSupport.later
import com.zx.ymy.AccountSupport.smsCode
import com.zx.ymy.AccountSupport.tip
import com.zx.ymy.AccountSupport.waitTip
import com.zx.ymy.AppTestApplication
import com.zx.ymy.MallSupport
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView

/** Change password; settings: log out, clear cache, third-party bindings. */
@RunWith(RobolectricTestRunner::class)
class SetActivityTest {
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Removes the next started intent, checks that it targets cls, and builds that activity from
     * it so its extras travel along. Each call consumes one intent.
     */
    private fun <T : Activity> Activity.follow(cls: Class<T>): T {
        val next = shadowOf(this).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Settings as the user reaches it: the gear on the Mine tab, once the tab is [ready]. */
    private fun openSettings(ready: (HomeActivity) -> Boolean = { it.findViewById<View>(R.id.mImageSet) != null }): SetActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.click(R.id.mLinearMine)
        // The default condition only needs the gear view to exist; tests that depend on the tab's
        // own requests pass stricter conditions.
        AppTestApplication.waitUntil { ready(home) }
        home.click(R.id.mImageSet)
        return home.follow(SetActivity::class.java)
    }

    @Test
    fun changePasswordInTwoSteps() {
        val mobile = AccountSupport.loginNewUser()
        // apply clicks on the settings screen and returns that screen, so follow reads the intent
        // the click started.
        val step1 = openSettings().apply { click(R.id.mLinearAlertPassword) }.follow(AlertPasswordActivity::class.java)
        step1.type(R.id.mEditPhone, mobile)
        step1.type(R.id.mEditCode, smsCode(mobile) { step1.click(R.id.mTextGetCode) })
        step1.click(R.id.mButtonNext)
        val step2 = step1.follow(AlertPasswordLastActivity::class.java)
        step2.type(R.id.mEditNewPw, "changed1")
        step2.type(R.id.mEditSureNewPw, "changed1")
        step2.click(R.id.mButtonCommit)
        waitTip("登录密码修改成功")
        later()
        assertTrue(step2.isFinishing)
        // The result code reported to the caller must equal AlertPasswordActivity.ResultCode.
        assertEquals(AlertPasswordActivity.ResultCode, shadowOf(step2).resultCode)
        // Logging in with the new password shows the server stored it.
        AccountSupport.login(mobile, "changed1")
    }

    @Test
    fun changePasswordRefusals() {
        val mobile = AccountSupport.loginNewUser()
        val step1 = Robolectric.buildActivity(AlertPasswordActivity::class.java).setup().get()
        step1.click(R.id.mButtonNext)
        // The empty phone is refused before any request, so the tip is read at once without
        // waiting.
        assertTrue(tip().contains("请输入手机号"))
        // Another account's number is refused by the server, so that tip is waited for.
        step1.type(R.id.mEditPhone, "13800000001")
        step1.click(R.id.mTextGetCode)
        waitTip("只能向本人手机号发送验证码")
        step1.type(R.id.mEditPhone, mobile)
        // A wrong code still lets step one move on; the refusal only comes when step two commits.
        step1.type(R.id.mEditCode, "000000")
        step1.click(R.id.mButtonNext)
        val step2 = step1.follow(AlertPasswordLastActivity::class.java)
        step2.type(R.id.mEditNewPw, "changed1")
        step2.type(R.id.mEditSureNewPw, "changed2")
        step2.click(R.id.mButtonCommit)
        // The mismatch is caught on the screen, so no wait is needed.
        assertTrue(tip().contains("两次密码输入不一致"))
        step2.type(R.id.mEditSureNewPw, "changed1")
        step2.click(R.id.mButtonCommit)
        waitTip("验证码错误或已过期")
        assertTrue(!step2.isFinishing)
    }

    @Test
    fun logOutEndsTheSessionOnTheServerAndGoesHome() {
        AccountSupport.loginNewUser()
        // The token is kept so it can be presented again after logout.
        val token = DataStoreUtil.getToken()
        // the Mine tab's own unread count (none for a new user) has come: asked after the logout, it would meet the ended session
        val set = openSettings { it.findViewById<View>(R.id.mImageMsgNum)?.visibility == View.INVISIBLE }
        MallSupport.confirm(set, R.id.mButtonLoginOut)
        AppTestApplication.waitUntil { DataStoreUtil.getToken().isNullOrEmpty() }
        assertNull(DataStoreUtil.getUserInfo())
        later()
        assertEquals(HomeActivity::class.java.name, shadowOf(set).nextStartedActivity.component!!.className)
        // Putting the old token back makes the call below present the ended session. A failed call
        // gives null, which also passes, since null is neither 0 nor 1001.
        DataStoreUtil.saveToken(token)
        val after = runCatching { userApi().getAuthorizations().blockingFirst().code }.getOrNull()
        // Leaves the store logged out again once the old token has been tried.
        DataStoreUtil.clearLoginStatus()
        assertTrue(after != 0 && after != 1001)
    }

    private fun userApi() = com.zx.ymy.net.NetWorkHelper.instance().createApi(com.zx.ymy.net.api.UserInfoApi::class.java)

    @Test
    fun clearCacheResetsTheShownSize() {
        AccountSupport.loginNewUser()
        val set = openSettings()
        MallSupport.confirm(set, R.id.mLinearClearCache)
        // The shown size must drop to "0.00KB" after the confirmed clear.
        AppTestApplication.waitUntil { set.findViewById<TextView>(R.id.mTextClearCache).text == "0.00KB" }
        waitTip("缓存已清除")
    }

    @Test
    fun aBoundWeChatAccountIsListedAndUnbound() {
        val mobile = AccountSupport.newMobile()
        val api = AccountSupport.api()
        // Requesting a code first gives the test backend one for lastSmsCode to return.
        api.getPhoneCode(6, mobile).blockingFirst()
        DataStoreUtil.clearLoginStatus()
        // The new account is created already bound to WeChat, and its user info is saved directly,
        // so the app starts logged in as that account.
        DataStoreUtil.saveUserInfo(api.bindAuthorized(mobile, AppTestApplication.backend.lastSmsCode(mobile), 2,
            "wx-$mobile", "o", "ymy", "t", "微信昵称", "").blockingFirst().data)
        val bind = openSettings().apply { click(R.id.mLinearBind) }.follow(BindingAuthorizationActivity::class.java)
        val wx = bind.findViewById<TextView>(R.id.mTextWXBind)
        // "解绑" shows once the bindings list reports WeChat; after the confirmed unbind it turns
        // back to "绑定".
        AppTestApplication.waitUntil { wx.text == "解绑" }
        assertEquals("微信昵称", bind.findViewById<TextView>(R.id.mTextWxName).text.toString())
        MallSupport.confirm(bind, R.id.mTextWXBind)
        AppTestApplication.waitUntil { wx.text == "绑定" }
        // The server's own list must then be empty or null.
        val left = userApi().getAuthorizations().blockingFirst().data
        assertTrue(left.isNullOrEmpty())
    }

    @Test
    fun theSeededWeChatBindingShowsInTheWeChatRow() {
        AccountSupport.login("13800000002")
        val bind = openSettings().apply { click(R.id.mLinearBind) }.follow(BindingAuthorizationActivity::class.java)
        AppTestApplication.waitUntil { bind.findViewById<TextView>(R.id.mTextWXBind).text == "解绑" }
        assertEquals("小明", bind.findViewById<TextView>(R.id.mTextWxName).text.toString())
    }

    @Test
    fun feedbackOfAChosenKindIsSent() {
        AccountSupport.loginNewUser()
        val fb = openSettings().apply { click(R.id.mLinearFeedback) }.follow(FeedBackActivity::class.java)
        val list = fb.findViewById<RecyclerView>(R.id.mRecycleView)
        // The feedback kinds come from a request, so the list must have rows before one is picked.
        AppTestApplication.waitUntil { list.adapter!!.itemCount > 0 }
        fb.click(R.id.mTextCommit)
        // With no kind picked, the kind is refused first; with a kind picked but no text, the
        // content is refused next.
        assertTrue(tip().contains("请选择反馈类型"))
        AccountSupport.row(list, 1).performClick()
        fb.click(R.id.mTextCommit)
        assertTrue(tip().contains("请输入反馈内容"))
        fb.type(R.id.mEditContent, "希望增加夜间模式")
        fb.click(R.id.mTextCommit)
        // The screen finishes only after a successful send.
        AppTestApplication.waitUntil { fb.isFinishing }
    }

    @Test
    fun secondRebateIsCheckedSavedAndShownInSettings() {
        AccountSupport.login("13800000003")
        // the Mine tab's own profile has come (business header): answered later, it would save the old rate again
        val rebate = openSettings { it.findViewById<View>(R.id.mRelativeClient)?.visibility == View.GONE }.apply { click(R.id.mLinearRebate) }.follow(SetSecondRebateActivity::class.java)
        val edit = rebate.findViewById<EditText>(R.id.mEditRebate)
        edit.setText("150")
        // 150 is refused as soon as it is typed, before any save, which is why the tip is checked
        // right after setText.
        assertTrue(tip().contains("请设置返佣比例在0%-100%范围内"))
        edit.setText("12")
        rebate.click(R.id.mTextSave)
        waitTip("设置二级返佣比例成功")
        later()
        assertTrue(rebate.isFinishing)
        val set = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        // A fresh settings screen shows the saved rate with a percent sign.
        assertEquals("12%", set.findViewById<TextView>(R.id.mTextRebate).text.toString())
        // Sets the rate to 8 through the API afterwards, so the account keeps that value for later
        // tests.
        userApi().upSecondRebate("8").blockingFirst()
    }
}
