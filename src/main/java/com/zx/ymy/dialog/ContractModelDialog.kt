/*
 * Shows a centered popup that displays the given link, copies it to the system clipboard as plain
 * text when the copy text is tapped, and closes when the close image is tapped.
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

class ContractModelDialog(context: Context, var link: String) : CenterPopupView(context) {
    override fun onCreate() {
        super.onCreate()

        val textLinks = findViewById<TextView>(R.id.mTextLinks)
        textLinks.text = link
        val textCopy = findViewById<TextView>(R.id.mTextCopy)
        textCopy.setOnClickListener {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", link))
            // The success message goes through BaseActivity, so it appears only when the popup's
            // context is one; the copy itself happens either way.
            if(context is BaseActivity){
                (context as BaseActivity).showSuccess("链接复制成功!")
            }
        }
        val imageClose = findViewById<ImageView>(R.id.mImageClose)
        imageClose.setOnClickListener {
            this.dismiss()
        }
    }
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_contract_model
    }
}
