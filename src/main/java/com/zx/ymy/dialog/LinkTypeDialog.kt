/*
 * Shows a centered popup with a phone number and a second contact string passed in at
 * construction, letting the user call the number, copy the second string to the clipboard, or
 * close the popup.
 */
package com.zx.ymy.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.MyUtils

class LinkTypeDialog(
    private var phone: String,
    private var wxNum: String,
    context: Context
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_linik_type

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.mTextPhone).text = phone
        findViewById<TextView>(R.id.mTextWXNum).text = wxNum
        findViewById<ImageView>(R.id.mImageCallPhone).setOnClickListener {
            MyUtils.callPhone(phone)
        }
        findViewById<TextView>(R.id.mTextCopy).setOnClickListener {
            // Copies wxNum as plain text; the success message is shown only when the popup's
            // context is a BaseActivity, otherwise the copy happens silently.
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("Label", wxNum))
            if (context is BaseActivity) {
                (context as BaseActivity).showSuccess("微信号复制成功!")
            }
        }
        findViewById<ImageView>(R.id.mImageClose).setOnClickListener { dismiss() }

    }

}
