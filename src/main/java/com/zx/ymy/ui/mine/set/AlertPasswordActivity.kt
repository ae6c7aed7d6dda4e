/*
 * First step of changing the login password: the user enters a phone number, requests an SMS code
 * and types it, and both are forwarded to AlertPasswordLastActivity. After each successful send, a
 * countdown keeps the code button disabled for about a minute. This screen starts the next one for
 * result with RequestCode and finishes only when it gets back ResultCode, so both screens close
 * together after a reset.
 */
package com.zx.ymy.ui.mine.set

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.RegexUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi

import kotlinx.android.synthetic.main.activity_alert_password.*

class AlertPasswordActivity : BaseActivity(), View.OnClickListener {

    // Assigned in initView and cancelled in onDestroy. As a lateinit, it throws if onDestroy runs
    // before initView has assigned it.
    private lateinit var mSmsTimer: CountDownTimer

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextGetCode -> {
                getPhoneCode()
            }
            com.zx.zsh.R.id.mButtonNext -> {
                checkInputContent()
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.color_window_bg)
        mTextTitle.text = resources.getString(R.string.alert_login_pw)
        mTextGetCode.setOnClickListener(this)
        mButtonNext.setOnClickListener(this)
        mSmsTimer = SmsCountDown()
    }

    private fun checkInputContent() {
        val mPhone = mEditPhone.text.toString()
        val mCode = mEditCode.text.toString()
        // Checks run in order: empty phone, phone format, then empty code, and only the first
        // failure is shown. The code is not verified here, only passed on.
        if (mPhone.isEmpty()) {
            showError("请输入手机号")
        } else if (!RegexUtils.isMobileSimple(mPhone)) {
            showError("请输入正确的手机号码")
        } else if (mCode.isEmpty()) {
            showError("请输入验证码")
        } else {
            startActivityForResult(Intent(this, AlertPasswordLastActivity::class.java)
                    .putExtra("phone", mPhone)
                    .putExtra("code", mCode), RequestCode)
        }
    }

    private fun getPhoneCode() {
        val mPhone = mEditPhone.text.toString()
        if (!RegexUtils.isMobileSimple(mPhone)) {
            showError("请输入正确的手机号码")
        } else {
            // Sends 4 and the phone number. The block starts the countdown and disables the button
            // until SmsCountDown.onFinish enables it again.
            runRxLoading(NetWorkHelper.instance().createApi(LoginApi::class.java)
                    .getPhoneCode(4, mPhone)) {
                mSmsTimer.start()
                showSuccess("发送成功")
                mTextGetCode.isEnabled = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both values must match. A back press on the next screen returns a different result code,
        // so this screen stays open.
        if ((RequestCode == requestCode) && (ResultCode == resultCode)) {
            finish()
        }
    }

    private fun initData() {

    }

    override fun getContentId(): Int {
        return R.layout.activity_alert_password
    }

    companion object {
        const val RequestCode = 1001
        const val ResultCode = 1005
    }

    /**
     * 验证码倒计时
     */
    private inner class SmsCountDown : CountDownTimer(59000, 1000) {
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
        mSmsTimer.cancel()
    }


}
