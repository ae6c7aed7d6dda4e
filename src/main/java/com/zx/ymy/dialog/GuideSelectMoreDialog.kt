/*
 * Shows a partial-shadow popup with two single-choice chip groups, sex and years, and a lowest and
 * highest price field, bound to AppointmentGuideActivity. Chip listeners store the chosen name and
 * index. Finish passes the price text and both indices to the callback unless nothing was chosen
 * or typed. Reset clears all state and views, runs its callback and closes. Showing and dismissing
 * both make the activity refresh its tabs, so the context must be that activity or the casts
 * throw.
 */
package com.zx.ymy.dialog

import android.content.Context

import com.lxj.xpopup.impl.PartShadowPopupView
import com.zx.ymy.R
import com.zx.ymy.ui.custom.guide.AppointmentGuideActivity
import kotlinx.android.synthetic.main.dialog_guide_more_select.view.*

/**
 * des    更多 筛选 Dialog
 *
 */

class GuideSelectMoreDialog(
    context: Context,
    var dataSex: MutableList<String>,
    var dataYears: MutableList<String>
) :
    PartShadowPopupView(context) {

    private var sexName: String = ""
    // -1 means no choice; Finish tests for it and Reset restores it, as it does for yearsPosition.
    private var sexPosition: Int = -1
    private var yearsName: String = ""
    private var yearsPosition: Int = -1
    private var guideMoreCallBack: ((String, String, Int, Int) -> Unit)? = null
    private var reSetCallBack: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_guide_more_select
    }

    override fun onCreate() {
        super.onCreate()


        mSmartFlexBoxLayoutSex.setSelectModel(1)
        mSmartFlexBoxLayoutSex.setData(context, R.layout.item_language_select, dataSex)
        // The select flag is not read, so any call for a position records that position.
        mSmartFlexBoxLayoutSex.setListener { view, position, select ->
            sexName = dataSex[position]
            sexPosition = position
        }

        mSmartFlexBoxLayoutYears.setSelectModel(1)
        mSmartFlexBoxLayoutYears.setData(context, R.layout.item_language_select, dataYears)
        mSmartFlexBoxLayoutYears.setListener { view, position, select ->
            yearsName = dataYears[position]
            yearsPosition = position

        }

        mTextFinish.setOnClickListener {

            val lowest = mEditLowest.text.toString()
            val highest = mEditHighest.text.toString()

            // Example: both indices -1 and both fields empty shows the error and skips the
            // callback; only lowest "100" gives ("100", "", -1, -1). Prices pass as raw text.
            if (sexPosition == -1 && yearsPosition == -1 && lowest.isEmpty() && highest.isEmpty()) {
                (context as AppointmentGuideActivity).showError("请先填写价格区间或选择其中一项")
            } else {
                guideMoreCallBack?.invoke(lowest, highest, sexPosition, yearsPosition)
            }

            // Runs in both branches, so the popup closes even after the error.
            dismiss()
        }

        mTextReSet.setOnClickListener {

            sexPosition = -1
            sexName = ""
            yearsPosition = -1
            yearsName = ""

            mEditLowest.setText("")
            mEditHighest.setText("")

            mSmartFlexBoxLayoutSex.resetSelectData()
            mSmartFlexBoxLayoutYears.resetSelectData()

            // Runs after local state and views are cleared.
            reSetCallBack?.invoke()

            dismiss()
        }
    }


    override fun onShow() {
        super.onShow()
        (context as AppointmentGuideActivity).changeTab()
    }

    override fun onDismiss() {
        super.onDismiss()

        val activity = (context as AppointmentGuideActivity)
        // Only tabType 4 is reset to 0 before the tabs refresh.
        if (activity.tabType == 4) activity.tabType = 0
        activity.changeTab()

    }

    // Arguments are lowest text, highest text, sex index and years index, in that order.
    fun setGuideMoreCallBack(call: (String, String, Int, Int) -> Unit): GuideSelectMoreDialog {
        guideMoreCallBack = call
        return this
    }

    fun setReSetCallBack(callBack: () -> Unit): GuideSelectMoreDialog {
        reSetCallBack = callBack
        return this
    }


}
