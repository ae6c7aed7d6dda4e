/*
 * Shows a full-screen picker of the given strings, capped at three selections, and passes the
 * chosen ones to a registered callback when the save button is tapped. An empty selection keeps
 * the popup open.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.get

import com.lxj.xpopup.impl.FullScreenPopupView
import com.zx.ymy.R
import com.zx.ymy.ui.mine.info.MineInformationActivity
import com.zx.ymy.widget.SmartFlexboxLayout

class MoreSelectLabelDialog(context: Context,var hint: String,var data: List<String>) : FullScreenPopupView(context) {

    private var languageCallBack: ((List<String>) -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_more_select_label

    override fun onCreate() {
        super.onCreate()
        // The toolbar's first child view dismisses without invoking the callback.
        findViewById<Toolbar>(R.id.toolbar)[0].setOnClickListener { dismiss() }


        findViewById<TextView>(R.id.mTextRight).text="保存"
        findViewById<TextView>(R.id.mTextRight).visibility=View.VISIBLE
        findViewById<TextView>(R.id.mTextRight).setOnClickListener {
            //获取选中数据
            val languageList = findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayout).selectedData
            // Nothing chosen: the error appears only when hosted by MineInformationActivity, and
            // the popup stays open either way.
            if (languageList == null || languageList.isEmpty()) {
                if (context is MineInformationActivity)
                    (context as MineInformationActivity).showError("请先进行选择")
            } else {
                languageCallBack?.invoke(languageList)
                dismiss()
            }
        }
        findViewById<TextView>(R.id.mTextHint).text=hint
        //设置数据
        findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayout).setMaxSelection(3)
        findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayout).setData(
            context,
            R.layout.item_language_select,
            data
        )
    }


    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * Returns this for chaining; without a callback, save still dismisses once something is
     * selected.
     */
    fun setLanguageCallBack(call : (List<String>) -> Unit) : MoreSelectLabelDialog {
        this.languageCallBack=call
        return this
    }
}
