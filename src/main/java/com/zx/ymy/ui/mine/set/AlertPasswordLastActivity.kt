/*
 * Second step of changing the login password: reads the phone and code passed by
 * AlertPasswordActivity, checks the new password pair and sends all four values in the reset
 * request. After it succeeds, it waits two seconds, then returns AlertPasswordActivity.ResultCode
 * so the first screen also finishes.
 */
package com.zx.ymy.ui.mine.set

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi

import kotlinx.android.synthetic.main.activity_alert_password_last.*

class AlertPasswordLastActivity : BaseActivity(), View.OnClickListener {

    private var phone: String = ""
    private var code: String = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mButtonCommit -> {
                checkInput()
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
        mButtonCommit.setOnClickListener(this)

        // The extras are read once here, and their keys must match the ones AlertPasswordActivity
        // puts.
        phone = intent.getStringExtra("phone")
        code = intent.getStringExtra("code")
    }

    private fun checkInput() {
        val mNewPw = mEditNewPw.text.toString()
        val mSureNewPw = mEditSureNewPw.text.toString()
        // Checked in order: either field empty, then length under 6 (a 5-character password
        // fails), then a mismatch between the two fields.
        if (mNewPw.isEmpty() || mSureNewPw.isEmpty()) {
            showError("请输入您的新密码")
        } else if (mNewPw.length < 6) {
            showError("设置的密码应不小于6位")
        } else if (mNewPw != mSureNewPw) {
            showError("两次密码输入不一致")
        } else {
            runRxLoading(NetWorkHelper.instance().createApi(LoginApi::class.java)
                    .resetPassword(phone, code, mNewPw, mSureNewPw)) {
                showSuccess("登录密码修改成功")
                // The delay keeps the success message visible. setResult must come before finish
                // for the caller to receive the code.
                Handler().postDelayed({
                    setResult(AlertPasswordActivity.ResultCode)
                    finish()
                }, 2000)
            }
        }
    }

    private fun initData() {

    }

    override fun getContentId(): Int {
        return R.layout.activity_alert_password_last
    }

}
