/*
 * Full-screen popup for picking order filters from two SmartFlexboxLayout groups, filled in
 * onCreate from orderTypeList and orderTimeList. Reset clears both groups, runs the optional reset
 * callback and closes the popup. Finish reads both selections and passes them to the optional
 * filter callback, unless both are empty, in which case it shows an error through the hosting
 * BaseActivity. The callbacks are set through chained setters that return the dialog.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.lxj.xpopup.impl.FullScreenPopupView
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.widget.SmartFlexboxLayout

class OrderFilterDialog(
    context: Context,
    orderTypeList: List<String>,
    orderTimeList: List<String>,
) :
    FullScreenPopupView(context) {
    /**
     * Read only in onCreate, so reassigning either list afterwards does not refill the groups.
     */
    var orderTypeList = orderTypeList
    var orderTimeList = orderTimeList
    /**
     * Stays null until setorderFilterCallBack runs; Finish then closes the popup without reporting
     * the selection.
     */
    private var orderFilterCallBack: ((List<String>, List<String>) -> Unit)? = null
    private var reSetCallBack: (() -> Unit)? = null
    override fun onCreate() {
        super.onCreate()
        // The ?. means a layout without this toolbar simply gets no back handler.
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.mTextTitle).text = ("订单筛选")

        findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutOrderType).setData(
            context,
            R.layout.item_language_select,
            orderTypeList
        )
        findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutTimeSelect).setData(
            context,
            R.layout.item_language_select,
            orderTimeList
        )
        // Runs even when nothing is selected: it clears both groups, notifies, then closes.
        findViewById<TextView>(R.id.mTextReSet).setOnClickListener {
            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutOrderType).resetSelectData()
            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutTimeSelect).resetSelectData()
            reSetCallBack?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.mTextFinish).setOnClickListener {
            val selectTypeList =
                findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutOrderType).selectedData
            val selectTimeList =
                findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutTimeSelect).selectedData
            // One non-empty group is enough; one type and no time passes an empty time list. The
            // error branch casts context to BaseActivity and throws ClassCastException for any
            // other context.
            if (selectTypeList.isEmpty() && selectTimeList.isEmpty()) {
                (context as BaseActivity).showError("请先进行选择")
            } else {
                orderFilterCallBack?.invoke(
                    selectTypeList,
                    selectTimeList
                )
                dismiss()
            }
        }
    }

    /**
     * Returns the dialog so both setters can be chained before showing it.
     */
    fun setorderFilterCallBack(callBack: (List<String>, List<String>) -> Unit): OrderFilterDialog {
        this.orderFilterCallBack = callBack
        return this
    }

    fun setReSetCallBack(callBack: () -> Unit): OrderFilterDialog {
        this.reSetCallBack = callBack
        return this
    }

    override fun getImplLayoutId() = R.layout.dialog_order_filter
}
