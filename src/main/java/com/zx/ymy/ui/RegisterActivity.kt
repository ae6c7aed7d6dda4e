/*
 * Runs the sign-up screen, where the user enters a phone number, an SMS code, a password typed
 * twice and an optional invite code, and ticks the user agreement. The onClick method routes every
 * tap, either flipping one of four boolean flags and the icon that mirrors it, or starting an
 * action. getPhoneCode requests a code and starts SmsCountDown, which keeps the send button
 * disabled until the countdown ends. checkInput validates the form in a fixed order, registers the
 * user, stores the returned user info, sets the push alias and then moves to the home screen.
 * initView must create mSmsTimer before getPhoneCode or onDestroy can touch it.
 */
package com.zx.ymy.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi
import com.zx.ymy.net.push.TagAliasOperatorHelper
import com.zx.ymy.util.DataStoreUtil
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity(), View.OnClickListener {

    // 获取验证码倒计时
    private lateinit var mSmsTimer: CountDownTimer

    private var passwordIsVisible = false // 密码是否可见
    private var surePasswordIsVisible = false // 确认密码是否可见
    private var isSelectUserAgree = false // 是否点选用户协议
    // Only decides whether an empty invite code is rejected; checkInput sends the invite text to
    // userRegister whether this is set or not.
    private var isInviteCode = false // 是否使用邀请码

    override fun getContentId(): Int {
        return R.layout.activity_register
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextGetCode -> getPhoneCode()
            // Plain text is shown with HideReturnsTransformationMethod and masked text with
            // PasswordTransformationMethod, and the eye icon is switched to match the state.
            R.id.mImageVisible -> {
                if (passwordIsVisible) {
                    passwordIsVisible = false
                    mImageVisible.setImageResource(R.mipmap.login_invisible)
                    mEditPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    passwordIsVisible = true
                    mImageVisible.setImageResource(R.mipmap.login_visible)
                    mEditPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                //移动光标到最后
                mEditPassword.setSelection(mEditPassword.text.toString().length)
            }
            R.id.mImageSureVisible -> {
                if (surePasswordIsVisible) {
                    surePasswordIsVisible = false
                    mImageSureVisible.setImageResource(R.mipmap.login_invisible)
                    mEditSurePassword.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    surePasswordIsVisible = true
                    mImageSureVisible.setImageResource(R.mipmap.login_visible)
                    mEditSurePassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                //移动光标到最后
                mEditSurePassword.setSelection(mEditSurePassword.text.toString().length)
            }
            // The flag is read only by checkInput, and the icon is the only visible sign of its
            // state.
            R.id.mImageSelect -> {
                if (isSelectUserAgree) {
                    isSelectUserAgree = false
                    mImageSelect.setImageResource(R.mipmap.ic_select_default)
                } else {
                    isSelectUserAgree = true
                    mImageSelect.setImageResource(R.mipmap.ic_selected)
                }
            }
            R.id.mImageInvite -> {
                if (isInviteCode) {
                    isInviteCode = false
                    mImageInvite.setImageResource(R.mipmap.ic_select_default)
                } else {
                    isInviteCode = true
                    mImageInvite.setImageResource(R.mipmap.ic_selected)
                }
            }
            // The whole text view opens the agreement page, not just the underlined part.
            R.id.mTextAgree -> {
                // 用户协议
                startActivity(Intent(this, BaseWebActivity::class.java).apply {
                    putExtra("title", "注册协议")
                    putExtra("url", Constant.userAgreement)
                })
            }
            R.id.mTextFinish -> {
                checkInput()
            }
        }
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        ImmersionBar(R.color.white)
        mTextTitle.text = resources.getString(R.string.register)
        mTextGetCode.setOnClickListener(this)
        mImageVisible.setOnClickListener(this)
        mImageSureVisible.setOnClickListener(this)
        mImageSelect.setOnClickListener(this)
        mTextAgree.setOnClickListener(this)
        mTextFinish.setOnClickListener(this)
        mImageInvite.setOnClickListener(this)
        // Builds two spans: plain lead-in text, then the agreement title in the accent colour and
        // underlined.
        SpanUtils.with(mTextAgree)
            .append("已阅读并同意")
            .append("《用户协议》")
            .setForegroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            .setUnderline()
            .create()
        // This is the only place the lateinit timer is assigned, so it must run before
        // getPhoneCode or onDestroy reads mSmsTimer.
        mSmsTimer = SmsCountDown()
        mImageInvite.setImageResource(R.mipmap.ic_select_default)
    }

    /**
     * 获取验证码
     */
    private fun getPhoneCode() {
        val phoneNumber = mEditPhone.text.toString()
        // An invalid number returns before any request is made, so the timer does not start and
        // the button stays enabled.
        if (!RegexUtils.isMobileSimple(phoneNumber)) {
            showError("请输入正确的手机号码")
            return
        }
        val api = NetWorkHelper.instance().createApi(LoginApi::class.java)
        runRxLoading(api.getPhoneCode(1, phoneNumber)) {
            // Runs in the callback given to runRxLoading after the code request; the button stays
            // disabled until SmsCountDown.onFinish enables it again.
            mSmsTimer.start()
            showSuccess("发送成功")
            mTextGetCode.isEnabled = false
        }
    }

    /**
     * 验证输入的内容
     */
    private fun checkInput() {
        val phoneNumber = mEditPhone.text.toString()
        val phoneCode = mEditCode.text.toString()
        val password = mEditPassword.text.toString()
        val surePassword = mEditSurePassword.text.toString()
        val inviteCode = mEditInvite.text.toString()
        // The checks run in order and stop at the first failure with one message. For example,
        // matching five-character passwords fail the length check, so the user never sees the
        // mismatch message.
        if (!RegexUtils.isMobileSimple(phoneNumber)) {
            showError("请输入正确的手机号码")
            return
        }
        if (phoneCode.isEmpty()) {
            showError("请输入验证码")
            return
        }
        if (password.isEmpty() || surePassword.isEmpty()) {
            showError("请输入密码")
            return
        }
        if (password.length < 6) {
            showError("设置的密码应不小于6位")
            return
        }
        if (password != surePassword) {
            showError("两次密码输入不一致")
            return
        }
        // With the invite box ticked, a non-empty invite code is required; the agreement must be
        // ticked either way.
        if (isInviteCode) {
            if (inviteCode.isEmpty()) {
                showError("请输入邀请码")
                return
            }
        }
        if (!isSelectUserAgree) {
            showError("请阅读并同意用户协议")
            return
        }
        // 注册
        val api = NetWorkHelper.instance().createApi(LoginApi::class.java)
        // Both password fields are sent. The returned info may be null, and then no alias is set
        // and nothing is saved, but navigation still happens.
        runRxLoading(api.userRegister(phoneNumber, phoneCode, password, surePassword, inviteCode)) { info ->
            showSuccess("注册成功")
            info?.let {
                // The push alias is the user id turned into a string.
                TagAliasOperatorHelper.setAlias(this, "${info.id}")
                DataStoreUtil.saveUserInfo(info)
            }

            // 延迟启动
            Handler().postDelayed({
                ActivityUtils.startActivity(HomeActivity::class.java)
                finish()
            }, 2000)
        }
    }

    // The countdown lasts 59 s and ticks each second. Integer division floors the shown value, so
    // 58,400 ms left shows 58.
    private inner class SmsCountDown : CountDownTimer(59000L, 1000L) {
        override fun onFinish() {
            mTextGetCode.isEnabled = true
            mTextGetCode.text = "重新获取"
        }

        override fun onTick(millisUntilFinished: Long) {
            mTextGetCode.text = "${millisUntilFinished / 1000}秒后重新发送"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks, which would otherwise keep writing to the button's text after the
        // activity is destroyed.
        mSmsTimer.cancel()
    }
}
