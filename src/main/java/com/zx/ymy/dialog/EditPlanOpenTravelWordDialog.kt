/*
 * Centered popup whose one tappable text runs the sure callback, if set, and then dismisses the
 * popup.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R

class EditPlanOpenTravelWordDialog(context: Context) : CenterPopupView(context) {
    /**
     * Null until setSureCallBack is called; the setter returns the dialog so it can be chained at
     * construction.
     */
    private var sureDialog:(()->Unit)?=null
    override fun onCreate() {
        super.onCreate()
        val textEdit = findViewById<TextView>(R.id.mTextEditOpenWord)
        textEdit.setOnClickListener {
            sureDialog?.invoke()
            this.dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_open_travel_word
    }

    fun setSureCallBack(callBack:(()->Unit)):EditPlanOpenTravelWordDialog{
        this.sureDialog = callBack
        return this
    }
}
