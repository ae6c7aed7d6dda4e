/*
 * A part-shadow dropdown that shows the given strings as selectable chips in a SmartFlexboxLayout
 * and reports the chosen ones. onCreate sizes the chip area by item count, sets single or bounded
 * multi-select, and wires Finish and Reset. Finish passes a non-empty selection to
 * languageCallBack or shows an error and stays open; Reset clears the selection, notifies, and
 * closes. onShow and dismiss also refresh the host activity's tabs when it is
 * AppointmentGuideActivity or CustomerActivity, and dismiss resets its tabType to 0. Optional show
 * and dismiss callbacks run after that host update.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.impl.PartShadowPopupView
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.interfaces.setOnItemClickListener
import com.zx.ymy.ui.custom.guide.AppointmentGuideActivity
import com.zx.ymy.ui.custom.travel.CustomerActivity
import com.zx.ymy.widget.SmartFlexboxLayout

/**
 *@Description 语言选择
 */
class LanguageSelectDialog(
    context: Context,
    var data: List<String>,
    var isSingle: Boolean,
    var maxSelection: Int
) : PartShadowPopupView(context) {

    private var languageCallBack: ((List<String>) -> Unit)? = null
    private var reSetCallBack: (() -> Unit)? = null
    private var showCallBack: (() -> Unit)? = null
    private var dismissCallBack: (() -> Unit)? = null

    override fun onCreate() {
        super.onCreate()

        val mSmartFlexBoxLayout = findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage)
        val lp = mSmartFlexBoxLayout.layoutParams
        // The height grows 60 dp for each step of up to three items and stops at 240 dp, e.g. 5
        // items give 120 dp and 12 give 240 dp; with no items the layout's own height is kept.
        if (data.isNotEmpty()) {
            if (data.size <= 3) {
                lp.height = SizeUtils.dp2px(60f)
            } else if (data.size <= 6) {
                lp.height = SizeUtils.dp2px(120f)
            } else if (data.size <= 9) {
                lp.height = SizeUtils.dp2px(180f)
            } else if (data.size > 9) {
                lp.height = SizeUtils.dp2px(240f)
            }
        }
        findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).layoutParams = lp
        // select model: 1 = single, 0 = multiple
        if (isSingle) {
            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setMaxSelection(1)
            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setSelectModel(1)
        } else if (maxSelection > 0) {
            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setSelectModel(0)
            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setMaxSelection(maxSelection)
        } else {
            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setSelectModel(0)
            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setMaxSelection(data.size)
        }

        // Selection mode and limit are set before the data is bound.
        findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setData(
            context,
            R.layout.item_language_select, data
        )

        findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setListener(setOnItemClickListener { view, position, data -> })
        findViewById<TextView>(R.id.mTextFinish).setOnClickListener {
            val selectedData = findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).selectedData
            // An empty or null selection returns early, so the popup stays open and neither
            // callback nor dismiss runs.
            if (selectedData.isNullOrEmpty()) {
                (context as BaseActivity).showError("请先进行选择")
                return@setOnClickListener
            } else {
                languageCallBack?.invoke(selectedData)
            }
            // Runs after languageCallBack, so dismissCallBack fires after the selection has been
            // delivered.
            dismiss()
        }
        findViewById<TextView>(R.id.mTextReSet).setOnClickListener {
            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).resetSelectData()
            if (isSingle) {
            } else {
            }
            // reSetCallBack runs before dismiss, so the dismiss callback and host tab reset follow
            // it.
            reSetCallBack?.invoke()
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_language_select
    }


    override fun onShow() {
        super.onShow()
        // changeTab runs with the host's current tabType before showCallBack is invoked.
        if (context is AppointmentGuideActivity) {
            (context as AppointmentGuideActivity).changeTab()
        } else if (context is CustomerActivity) {
            (context as CustomerActivity).changeTab()
        }
        showCallBack?.invoke()
    }

    override fun dismiss() {
        // Both Finish and Reset close through this override, so the host's tabType goes back to 0
        // and its tabs refresh after every close they trigger.
        super.dismiss()
        if (context is AppointmentGuideActivity) {
            (context as AppointmentGuideActivity).tabType = 0
            (context as AppointmentGuideActivity).changeTab()
        } else if (context is CustomerActivity) {
            (context as CustomerActivity).tabType = 0
            (context as CustomerActivity).changeTab()
        }
        dismissCallBack?.invoke()
    }

    /**
     * Each setter returns this for chaining and replaces any earlier callback.
     */
    fun setLanguageCallBack(call: (List<String>) -> Unit): LanguageSelectDialog {
        languageCallBack = call
        return this
    }

    fun setReSetCallBack(callBack: () -> Unit): LanguageSelectDialog {
        reSetCallBack = callBack
        return this
    }

    fun setShowCallBack(callBack: () -> Unit): LanguageSelectDialog {
        showCallBack = callBack
        return this
    }

    fun setDismissCallBack(callBack: () -> Unit): LanguageSelectDialog {
        dismissCallBack = callBack
        return this
    }
}
