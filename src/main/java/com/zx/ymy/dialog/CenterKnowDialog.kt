/*
 * A centered notice popup that shows the given text and closes on its single confirm button, with
 * no callback.
 */
package com.zx.ymy.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R
import kotlinx.android.synthetic.main.dialog_know_center.view.*

class CenterKnowDialog(context: Context, private val content: String) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        mTextContent.text = content
        mTextSure.setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_know_center
    }

}
