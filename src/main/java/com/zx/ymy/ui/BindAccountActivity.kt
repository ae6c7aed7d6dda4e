/*
 * Binds a phone number to an account identified by values passed in the launching Intent.
 * getPhoneCode checks the number, requests an SMS code and starts the SmsCountDown timer, which
 * disables the code button and counts down on its label. bindAccount checks the number and code,
 * then sends them with the Intent's extras. On a non-null result it sets the push alias, stores
 * the user data and, after a delay, opens HomeActivity.
 */
package com.zx.ymy.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi
import com.zx.ymy.net.push.TagAliasOperatorHelper
import com.zx.ymy.util.DataStoreUtil
import kotlinx.android.synthetic.main.activity_bind_account.*

class BindAccountActivity : BaseActivity(),View.OnClickListener {

    // Created in initView. getPhoneCode starts it and onDestroy cancels it, so initView must run
    // before either of them.
    private lateinit var mSmsTimer: CountDownTimer

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }
    override fun getContentId(): Int {
        return R.layout.activity_bind_account
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mLinearGetCode ->{
                getPhoneCode()
            }
            R.id.mTextAgreement ->{
                // Opens the agreement page in BaseWebActivity, passing a title and the
                // Constant.userAgreement URL as extras.
                startActivity(Intent(this,BaseWebActivity::class.java).putExtra("title","注册协议").putExtra("url", Constant.userAgreement))
            }
            R.id.mTextBind ->{
                bindAccount()
            }
        }
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
         initView()
    }

    private fun initView() {
        ImmersionBar.with(this).titleBar(toolbar).init()
        // Gives the toolbar a transparent background with a white back icon and a white title.
        toolbar.background = ContextCompat.getDrawable(this,R.color.transparent)
        toolbar.navigationIcon = ContextCompat.getDrawable(this,R.mipmap.back_white)
        mTextTitle.text = "手机绑定"
        mTextTitle.setTextColor(ContextCompat.getColor(this,R.color.white))
        mLinearGetCode.setOnClickListener(this)
        mTextAgreement.setOnClickListener(this)
        mTextBind.setOnClickListener(this)
        SpanUtils.with(mTextAgreement)
            .append("绑定表示同意 ")
                .append("用户协议 | 隐私条款")
            .setForegroundColor(ContextCompat.getColor(this, R.color.colorAccent)).setUnderline()
            .create()
        mSmsTimer = SmsCountDown()
    }
    private fun getPhoneCode() {
        val phone = mEditPhone.text.toString()
        if (!RegexUtils.isMobileSimple(phone)){
            showError("请输入正确的手机号码")
            return
        }
        // Only on success does the timer start and the code label get disabled; it stays disabled
        // until SmsCountDown.onFinish turns it back on.
        runRxLoading(NetWorkHelper.instance().createApi(LoginApi::class.java).getPhoneCode(6, phone),
            onSuccess = {
                mSmsTimer.start()
                showSuccess("发送成功")
                mTextGetCode.isEnabled = false
            })
    }

    private fun bindAccount() {
        val phone = mEditPhone.text.toString()
        val code = mEditCode.text.toString()
        if (!RegexUtils.isMobileSimple(phone)){
            showError("请输入正确的手机号码")
            return
        }
        if (code.isEmpty()){
            showError("请输入验证码")
            return
        }
        val api = NetWorkHelper.instance().createApi(LoginApi::class.java)
        // If the extra is missing, type falls back to 1. The string extras below come back null
        // when absent and are passed on unchanged.
        val type = intent.getIntExtra("type",1)
        val uid = intent.getStringExtra("uid")
            val openid = intent.getStringExtra("openid")
            val unionid = intent.getStringExtra("unionid")
            val accessToken = intent.getStringExtra("accessToken")
            val name = intent.getStringExtra("name")
            val iconurl = intent.getStringExtra("iconurl")
        runRxLoading(api.bindAuthorized(phone, code,type,uid,openid,unionid,accessToken,name,iconurl), { data ->
            if (data != null) {
                showSuccess("绑定成功")
                data?.let {
                    TagAliasOperatorHelper.setAlias(this,data.id.toString())
                    DataStoreUtil.saveUserInfo(data)
                }
                // Waits 2000 ms, then opens HomeActivity and finishes this screen, which removes
                // it from the back stack.
                Handler().postDelayed(Runnable {
                    ActivityUtils.startActivity(HomeActivity::class.java)
                    finish()
                },2000)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer write to this screen's views after it is
        // destroyed.
        mSmsTimer.cancel()
    }

    /**
     * 验证码倒计时
     */
    private inner class SmsCountDown(): CountDownTimer(59000,1000) {
        /**
         * Runs when the 59 seconds run out: the label is enabled again and shows the retry text.
         */
        override fun onFinish() {
            mTextGetCode.isEnabled = true
            mTextGetCode.text = "重新获取"
        }
        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the fraction, so 58999 ms left shows as 58 seconds.
            mTextGetCode.text = "${(millisUntilFinished / 1000)}秒后重新发送"
        }
    }
}
