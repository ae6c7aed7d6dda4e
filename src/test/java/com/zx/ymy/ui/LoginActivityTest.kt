/*
 * Drives the login screens under Robolectric against the app's backend. Each test reaches
 * LoginActivity the way a user would, from the mine tab of HomeActivity, or builds the screen
 * directly. It then types into the form and clicks, and checks the tips, the user and token held
 * by DataStoreUtil, and the next started activity. The type, click and follow helpers keep the
 * flows short, and assertWentHome checks that a screen both started HomeActivity and is finishing.
 * Answers that depend on the server are awaited with waitUntil or waitTip. Checks the form makes
 * on its own are read at once with tip().
 */
package com.zx.ymy.ui

import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zx.ymy.AccountSupport
import com.zx.ymy.AccountSupport.later
import com.zx.ymy.AccountSupport.newMobile
import com.zx.ymy.AccountSupport.smsCode
import com.zx.ymy.AccountSupport.tip
import com.zx.ymy.AccountSupport.waitTip
import com.zx.ymy.AppTestApplication
import com.zx.ymy.util.DataStoreUtil
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.app.Activity

/** Log in, bind a phone to a third-party login, register, forgotten password. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Runs before every test, so each one starts from a cleared login status; the refusal tests
     * later assert that the token is still empty.
     */
    @Before
    fun clear() = DataStoreUtil.clearLoginStatus()

    /**
     * Sets the text directly with setText, so text watchers fire but no key events are sent.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * performClick runs the view's click listener synchronously; its Boolean result is returned
     * and ignored by the callers.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Builds HomeActivity, taps the mine tab and builds LoginActivity from the intent that tap
     * started, so the login screen receives whatever extras the home screen put on it.
     */
    private fun openLogin(): LoginActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.click(R.id.mLinearMine)
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /**
     * nextStartedActivity takes the intent off the shadow's queue, so each call sees the next one.
     * The class name is asserted before building, so a wrong screen fails here rather than later.
     * component!! fails on an implicit intent.
     */
    private fun <T : Activity> Activity.follow(cls: Class<T>): T {
        val next = shadowOf(this).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /**
     * later() is called first, and only then are the started intent and isFinishing read.
     */
    private fun assertWentHome(screen: Activity) {
        later()
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun passwordLoginFromTheMineTabStoresTheUserAndGoesHome() {
        val login = openLogin()
        val password = login.findViewById<EditText>(R.id.mEditPassword)
        val form = password.parent.parent as ViewGroup
        // The phone field must sit directly before the password row in the same grandparent
        // layout. For example, if the phone is child 2, the password row must be child 3.
        assertEquals(form.indexOfChild(login.findViewById(R.id.mLinearPassword)) - 1, form.indexOfChild(login.findViewById(R.id.mEditPhone)))
        // The password starts masked, and the visibility icon swaps the transformation away.
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        login.click(R.id.mImageVisible)
        assertTrue(password.transformationMethod !is PasswordTransformationMethod)
        login.type(R.id.mEditPhone, "13800000001")
        login.type(R.id.mEditPassword, AccountSupport.PASSWORD)
        login.click(R.id.mTextLogin)
        // Login answers asynchronously, so the test polls until a user is stored before reading
        // it.
        AppTestApplication.waitUntil { DataStoreUtil.getUserInfo() != null }
        assertEquals("13800000001", DataStoreUtil.getUserInfo()!!.mobile)
        assertTrue(!DataStoreUtil.getToken().isNullOrEmpty())
        assertWentHome(login)
    }

    @Test
    fun smsLoginSignsInANewNumber() {
        val login = openLogin()
        val mobile = newMobile()
        // The test switches to code login first, so that mEditCode is the field the login button
        // reads.
        login.click(R.id.mTextChangeLoginType)
        login.type(R.id.mEditPhone, mobile)
        // The lambda taps the send-code button; the value smsCode returns is typed in as the code.
        login.type(R.id.mEditCode, smsCode(mobile) { login.click(R.id.mTextGetCode) })
        login.click(R.id.mTextLogin)
        AppTestApplication.waitUntil { DataStoreUtil.getUserInfo() != null }
        assertEquals(mobile, DataStoreUtil.getUserInfo()!!.mobile)
    }

    @Test
    fun loginRefusals() {
        val login = openLogin()
        // With nothing typed, the phone check comes first. After a phone is typed, the
        // missing-password check comes next. Both are local, so tip() is read immediately.
        login.click(R.id.mTextLogin)
        assertTrue(tip().contains("请输入正确的手机号码"))
        login.type(R.id.mEditPhone, "13800000001")
        login.click(R.id.mTextLogin)
        assertTrue(tip().contains("请输入密码"))
        login.type(R.id.mEditPassword, "wrong-password")
        login.click(R.id.mTextLogin)
        // A wrong password is refused by the server, so its tip is awaited rather than read at
        // once.
        waitTip("手机号或密码错误")
        // The typed phone stays when the test switches to code mode, so only the bad code "000000"
        // is sent.
        login.click(R.id.mTextChangeLoginType)
        login.type(R.id.mEditCode, "000000")
        login.click(R.id.mTextLogin)
        waitTip("验证码错误或已过期")
        // None of the refusals above may leave a token behind.
        assertTrue(DataStoreUtil.getToken().isNullOrEmpty())
    }

    @Test
    fun thirdPartyLoginEndsWithTheSignInServiceRefusing() {
        val login = openLogin()
        // Both third-party buttons are tapped. After settle(300), no screen has been started and
        // no token has been stored.
        login.click(R.id.mTextLoginWX)
        login.click(R.id.mTextLoginQQ)
        AppTestApplication.settle(300)
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(DataStoreUtil.getToken().isNullOrEmpty())
    }

    @Test
    fun bindingAPhoneToAThirdPartyAccountSignsIn() {
        val mobile = newMobile()
        // The bind screen is built directly with third-party extras. uid and openid embed the
        // mobile, so they change with each number, and the name extra becomes the nickname
        // asserted below.
        val bind = Robolectric.buildActivity(BindAccountActivity::class.java, Intent().putExtra("type", 2)
            .putExtra("uid", "wx-$mobile").putExtra("openid", "o-$mobile").putExtra("unionid", "ymy")
            .putExtra("accessToken", "t").putExtra("name", "微信用户").putExtra("iconurl", "")).setup().get()
        bind.type(R.id.mEditPhone, mobile)
        // Binding before any code is typed is refused locally.
        bind.click(R.id.mTextBind)
        assertTrue(tip().contains("请输入验证码"))
        bind.type(R.id.mEditCode, smsCode(mobile) { bind.click(R.id.mLinearGetCode) })
        bind.click(R.id.mTextBind)
        AppTestApplication.waitUntil { DataStoreUtil.getUserInfo() != null }
        assertEquals("微信用户", DataStoreUtil.getUserInfo()!!.nickname)
        assertWentHome(bind)
    }

    @Test
    fun registerFromLoginSignsInTheNewAccount() {
        // apply taps the register link on the login screen, and follow checks that
        // RegisterActivity was started before building it.
        val reg = openLogin().apply { click(R.id.mTextToRegister) }.follow(RegisterActivity::class.java)
        val mobile = newMobile()
        reg.type(R.id.mEditPhone, mobile)
        reg.type(R.id.mEditCode, smsCode(mobile) { reg.click(R.id.mTextGetCode) })
        reg.type(R.id.mEditPassword, "secret1")
        reg.type(R.id.mEditSurePassword, "secret1")
        // mImageSelect ticks the agreement; without it the form stops with the agreement tip, as
        // registerRefusals shows.
        reg.click(R.id.mImageSelect)
        reg.click(R.id.mTextFinish)
        AppTestApplication.waitUntil { DataStoreUtil.getUserInfo() != null }
        assertEquals(mobile, DataStoreUtil.getUserInfo()!!.mobile)
        assertWentHome(reg)
        // The new account is then used through AccountSupport.login with the password chosen on
        // the form.
        AccountSupport.login(mobile, "secret1")
    }

    @Test
    fun registerRefusals() {
        // Built without a login or an intent, since registering needs neither.
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val mobile = newMobile()
        reg.type(R.id.mEditPhone, mobile)
        // A made-up code is enough here because the password mismatch is checked locally before
        // anything is sent.
        reg.type(R.id.mEditCode, "123456")
        reg.type(R.id.mEditPassword, "secret1")
        reg.type(R.id.mEditSurePassword, "secret2")
        reg.click(R.id.mTextFinish)
        assertTrue(tip().contains("两次密码输入不一致"))
        reg.type(R.id.mEditSurePassword, "secret1")
        // Turning on the invite option makes an empty invite field a local refusal.
        reg.click(R.id.mImageInvite)
        reg.click(R.id.mTextFinish)
        assertTrue(tip().contains("请输入邀请码"))
        reg.type(R.id.mEditInvite, "NOSUCH")
        // an invite code does not stand in for the agreement
        reg.click(R.id.mTextFinish)
        assertTrue(tip().contains("请阅读并同意用户协议"))
        reg.click(R.id.mImageSelect)
        // Only after every local check passes is a real code requested and typed. The unknown
        // invite is then refused by the server.
        reg.type(R.id.mEditCode, smsCode(mobile) { reg.click(R.id.mTextGetCode) })
        reg.click(R.id.mTextFinish)
        waitTip("邀请码不存在")
        // A number that is already registered is refused when the code is requested, so no code is
        // sent for it.
        reg.type(R.id.mEditPhone, "13800000001")
        reg.click(R.id.mTextGetCode)
        waitTip("该手机号已注册")
        assertTrue(DataStoreUtil.getToken().isNullOrEmpty())
        // the refused invite left the SMS code unspent: the corrected invite registers with it
        reg.type(R.id.mEditPhone, mobile)
        // The same code is kept, and only the invite is replaced, before submitting again.
        reg.type(R.id.mEditInvite, "Y100002")
        reg.click(R.id.mTextFinish)
        AppTestApplication.waitUntil { DataStoreUtil.getUserInfo() != null }
        assertEquals(mobile, DataStoreUtil.getUserInfo()!!.mobile)
    }

    @Test
    fun forgottenPasswordIsResetByCode() {
        // loginNewUser returns the new account's mobile. The login is cleared afterwards so that
        // the mine tab opens the login screen again.
        val mobile = AccountSupport.loginNewUser()
        DataStoreUtil.clearLoginStatus()
        val forget = openLogin().apply { click(R.id.mTextForgetPS) }.follow(ForgetPasswordActivity::class.java)
        forget.type(R.id.mEditPhone, mobile)
        forget.type(R.id.mEditCode, smsCode(mobile) { forget.click(R.id.mTextGetCode) })
        forget.type(R.id.mEditPassword, "newpass1")
        forget.type(R.id.mEditSurePassword, "newpass1")
        forget.click(R.id.mTextFinish)
        waitTip("密码重置成功")
        // later() is called before checking that the reset screen is finishing.
        later()
        assertTrue(forget.isFinishing)
        // Logging in with newpass1 is what shows the reset took effect on the server.
        AccountSupport.login(mobile, "newpass1")
        assertEquals(mobile, DataStoreUtil.getUserInfo()!!.mobile)
    }

    @Test
    fun forgottenPasswordOfAnUnknownNumberIsRefused() {
        // An unknown number is refused when the code is requested. The form is still filled so
        // that the local length rule can be seen.
        val forget = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        forget.type(R.id.mEditPhone, newMobile())
        forget.click(R.id.mTextGetCode)
        waitTip("该手机号未注册")
        forget.type(R.id.mEditCode, "1")
        // Five characters fall under the six-character minimum, which is checked locally before
        // any request.
        forget.type(R.id.mEditPassword, "12345")
        forget.type(R.id.mEditSurePassword, "12345")
        forget.click(R.id.mTextFinish)
        assertTrue(tip().contains("设置的密码应不小于6位"))
    }
}
