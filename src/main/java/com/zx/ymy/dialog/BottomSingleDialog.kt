/*
 * A bottom popup holding a non-cyclic wheel of strings that starts on a given position. The
 * wheel's selection listener keeps index current, and the confirm button passes index and its
 * string to the callback before dismissing; cancel only dismisses.
 */
package com.zx.ymy.dialog

import android.content.Context
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R
import kotlinx.android.synthetic.main.dialog_item_single.view.*

class BottomSingleDialog(context: Context, var mOptionsItems: List<String>, var position: Int) : BottomPopupView(context) {

    private var index: Int = 0
    private var mCallback: ((Int, String) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mTextCancel.setOnClickListener {
            dismiss()
        }
        mTextSure.setOnClickListener {
            // Index is either the starting position or the last wheel choice, so it must lie
            // inside mOptionsItems or this lookup throws.
            mCallback?.invoke(index, mOptionsItems[index])
            dismiss()
        }
        mWheelView.setCyclic(false)
        mWheelView.currentItem = position
        // the wheel starts on the given position, so the selection does too
        index = position
        mWheelView.adapter = ArrayWheelAdapter(mOptionsItems)
        mWheelView.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(p0: Int) {
                index = p0
            }
        })
    }

    // Passing null leaves confirm just closing the popup.
    fun callback(callback: ((Int, String) -> Unit)?): BottomSingleDialog {
        mCallback = callback
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_item_single
    }
}
