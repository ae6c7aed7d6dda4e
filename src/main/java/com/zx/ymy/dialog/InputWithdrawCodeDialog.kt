/*
 * A centered popup that collects a six-character verification code for the stored user's phone.
 * onCreate reads the mobile number from DataStoreUtil, wires the close and resend buttons, and
 * mirrors the hidden edit text into six single-character TextViews. Once the sixth character is
 * typed, it passes the code to codeCallBack, closes the keyboard and dismisses. sendCodeCallBack
 * gets the phone number each time the popup is shown and on each resend tap. The caller drives the
 * resend label through setGetCodeTime and setGetCodeTextEnable. Callbacks should be set before
 * showing, or the first onShow send is missed.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils

/**
 *@Description 验证码
 */

class InputWithdrawCodeDialog(context: Context) : CenterPopupView(context) {

    /**
     * Receives the full code once six characters are entered; if it is null, completing the code
     * still dismisses the popup.
     */
    private var codeCallBack: ((String) -> Unit)? = null

    private var sendCodeCallBack: ((String) -> Unit)? = null

    /**
     * Stays empty when getUserInfo returns null, so both the send callback and the hint then get
     * no number.
     */
    private var phone = ""

    override fun onCreate() {
        super.onCreate()
        val mUserInfoData = DataStoreUtil.getUserInfo()
        mUserInfoData?.let {
            phone = it.mobile
            // The hint is only set when user info exists; otherwise the layout's own text remains.
            findViewById<TextView>(R.id.mTextHint).text = "已向您${MyUtils.PhoneNumberFourCenter(phone)}的\n手机号发送验证码"
        }

        findViewById<TextView>(R.id.mTextGetCode).setOnClickListener {
            sendCodeCallBack?.invoke(phone)
        }
        findViewById<ImageView>(R.id.mImageClose).setOnClickListener {
            dismiss()
        }
        findViewById<EditText>(R.id.mEditCode).setOnClickListener {
            MyUtils.openKeybord(findViewById<EditText>(R.id.mEditCode), context)
        }

        val mEditCode = findViewById<EditText>(R.id.mEditCode)
        mEditCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Each box shows the character at its index or stays blank, e.g. "12" gives
                // P1="1", P2="2" and P3 to P6 empty; deleting text clears boxes the same way.
                val str = s.toString()
                if (str.isEmpty()) {
                    findViewById<TextView>(R.id.mTextP1).text = ""
                    findViewById<TextView>(R.id.mTextP2).text = ""
                    findViewById<TextView>(R.id.mTextP3).text = ""
                    findViewById<TextView>(R.id.mTextP4).text = ""
                    findViewById<TextView>(R.id.mTextP5).text = ""
                    findViewById<TextView>(R.id.mTextP6).text = ""
                } else {
                    val chars = str.toList()
                    findViewById<TextView>(R.id.mTextP1).text = if (chars.isNotEmpty()) {
                        chars[0].toString()
                    } else {
                        ""
                    }
                    findViewById<TextView>(R.id.mTextP2).text = if (chars.size > 1) {
                        chars[1].toString()
                    } else {
                        ""
                    }
                    findViewById<TextView>(R.id.mTextP3).text = if (chars.size > 2) {
                        chars[2].toString()
                    } else {
                        ""
                    }
                    findViewById<TextView>(R.id.mTextP4).text = if (chars.size > 3) {
                        chars[3].toString()
                    } else {
                        ""
                    }
                    findViewById<TextView>(R.id.mTextP5).text = if (chars.size > 4) {
                        chars[4].toString()
                    } else {
                        ""
                    }
                    findViewById<TextView>(R.id.mTextP6).text = if (chars.size > 5) {
                        chars[5].toString()
                    } else {
                        ""
                    }
                    // The length must be exactly 6, so only the transition to six characters
                    // submits; a seventh character fills no box and does not resubmit.
                    if (str.length == 6) {
                        codeCallBack?.invoke(str)
                        MyUtils.closeKeybord(findViewById<EditText>(R.id.mEditCode), context)
                        dismiss()
                    }
                }
            }
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_input_withdraw_code
    }

    override fun onShow() {
        super.onShow()
        // Runs on every show, so reopening the same popup requests another code.
        sendCodeCallBack?.invoke(phone)
    }

    /**
     * Returns this so the setters can be chained before showing.
     */
    fun setCodeCallBack(callBack: ((String) -> Unit)): InputWithdrawCodeDialog {
        codeCallBack = callBack
        return this
    }

    fun setSendCodeCallBack(callBack: ((String) -> Unit)): InputWithdrawCodeDialog {
        sendCodeCallBack = callBack
        return this
    }

    /**
     * 设置验证码倒计时
     */
    fun setGetCodeTime(hint: String) {
        findViewById<TextView>(R.id.mTextGetCode).text = hint
    }

    fun setGetCodeTextEnable(enable: Boolean) {
        // Disabling blocks resend taps, so sendCodeCallBack cannot fire from the button during a
        // countdown.
        findViewById<TextView>(R.id.mTextGetCode).isEnabled = enable
    }
}
