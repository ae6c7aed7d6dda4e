/*
 * Lets a user reset a forgotten password by phone, with one click listener routing taps to the
 * code request, the two visibility toggles and the submit handler. A code request checks the phone
 * number, calls LoginApi through runRxLoading, and on success starts a shared countdown that keeps
 * the code button disabled. Submitting checks every field in order and only then calls the reset
 * API, closing the screen two seconds after success. The countdown is created during content setup
 * and cancelled in onDestroy.
 */
package com.zx.ymy.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.RegexUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi

import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseActivity(), View.OnClickListener {

    // Tracks whether the new password shows as plain text; each toggle click flips it together
    // with the icon and the transformation.
    private var passwordIsVisible = false
    private var surePasswordIsVisible = false

    override fun onContentCreate(savedInstanceState: Bundle?) {
        init_View()
    }

    private fun init_View() {
        ImmersionBar(R.color.white)
        mTextTitle.text = resources.getString(R.string.forgetPasswordTitle)
        mTextGetCode.setOnClickListener(this)
        mImageVisible.setOnClickListener(this)
        mImageSureVisible.setOnClickListener(this)
        mTextFinish.setOnClickListener(this)
        mSmsTimer = SmsCountDown()
    }

    /**
     * 获取手机验证码
     */
    private fun getPhoneCode() {
        val getPhone = mEditPhone.text.toString()
        if (!RegexUtils.isMobileSimple(getPhone)) {
            showError("请输入正确的手机号码")
            return
        }
        val api = NetWorkHelper.instance().createApi(LoginApi::class.java).getPhoneCode(3, getPhone)
        runRxLoading(api, {
            mSmsTimer.start()
            showSuccess("发送成功")
            // The button is disabled only after a successful send, so a failed request leaves it
            // usable for another try; onFinish enables it again.
            mTextGetCode.isEnabled = false
        })
    }

    /**
     * 检查输入
     */
    private fun checkInput() {
        val getPhone = mEditPhone.text.toString()
        val getCode = mEditCode.text.toString()
        val getPassword = mEditPassword.text.toString()
        val getSurePassword = mEditSurePassword.text.toString()
        // Checks run top to bottom and only the first failing one is reported; for example, a
        // password and confirmation both "12345" stop at the length check before the match check
        // is reached.
        when {
            !RegexUtils.isMobileSimple(getPhone) -> showError("请输入正确的手机号码")
            getCode.isEmpty() -> showError("请输入验证码")
            getPassword.isEmpty() || getSurePassword.isEmpty() -> showError("请输入您的新密码")
            getPassword.length < 6 -> showError("设置的密码应不小于6位")
            getPassword != getSurePassword -> showError("两次密码输入不一致")
            else -> {
                val api = NetWorkHelper.instance().createApi(LoginApi::class.java)
                        .findPassword(getPhone, getCode, getPassword, getSurePassword)
                runRxLoading(api, {
                    showSuccess("密码重置成功")
                    // Closing is delayed by 2000 ms, leaving the success message visible for two
                    // seconds before the screen finishes.
                    Handler().postDelayed({
                        this@ForgetPasswordActivity.finish()
                    }, 2000)
                })
            }
        }
    }

    // Started by getPhoneCode and cancelled in onDestroy, so no tick touches the views after the
    // activity is gone.
    private lateinit var mSmsTimer: CountDownTimer

    // Counts down 59 * 1000 = 59000 ms in 1000 ms steps and rewrites the code button text on each
    // tick with the whole seconds left; for example, 45000 ms remaining shows 45.
    private inner class SmsCountDown : CountDownTimer((59 * 1000).toLong(), 1000) {
        override fun onFinish() {
            // Enables the button again once the countdown ends, so another code can be requested.
            mTextGetCode.isEnabled = true
            mTextGetCode.text = "重新获取"
        }

        override fun onTick(millisUntilFinished: Long) {
            mTextGetCode.text = "${millisUntilFinished / 1000}秒后重新发送"
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        mSmsTimer.cancel()
    }

    override fun getContentId() = R.layout.activity_forget_password

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextGetCode -> getPhoneCode()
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
                // Puts the cursor after the last character, so typing continues at the end after
                // the display mode changes.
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
                mEditSurePassword.setSelection(mEditSurePassword.text.toString().length)
            }
            R.id.mTextFinish -> checkInput()
        }
    }

}
