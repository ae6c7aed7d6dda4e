/*
 * Collects a plan title plus start and end dates in a centered popup and hands them to a
 * caller-supplied callback once all three are filled in. Each date row opens a platform
 * DatePickerDialog whose result is formatted and kept in startDate or endDate, which commit later
 * reads, while the title is read from its EditText at commit time. Callers register callbacks
 * through the chaining setters before showing the popup.
 */
package com.zx.ymy.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MakePlanDialog(context: Context) : CenterPopupView(context), View.OnClickListener {

    /**
     * Receives title, start date and end date, in that order, only after checkInputContent passes.
     */
    private var planCallBack: ((String, String, String) -> Unit)? = null
    /**
     * Runs only on close or cancel clicks, not when a successful commit dismisses the popup.
     */
    private var cancelCallBack: (() -> Unit)? = null

    /**
     * Empty until a date is picked; an empty value blocks commit, and once set it holds yyyy-MM-dd
     * text.
     */
    private var startDate = ""
    private var endDate = ""

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(com.zx.ymy.R.id.mImageClose).setOnClickListener(this)
        findViewById<LinearLayout>(com.zx.ymy.R.id.mLinearComeDate).setOnClickListener(this)
        findViewById<LinearLayout>(com.zx.ymy.R.id.mLinearBackDate).setOnClickListener(this)
        findViewById<TextView>(com.zx.ymy.R.id.mTextCancel).setOnClickListener(this)
        findViewById<TextView>(com.zx.ymy.R.id.mTextCommit).setOnClickListener(this)
    }

    fun closeKeyBoard() {
        MyUtils.closeKeybord(findViewById<EditText>(com.zx.ymy.R.id.mEditTitle), context)
        findViewById<EditText>(com.zx.ymy.R.id.mEditTitle).clearFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageClose, R.id.mTextCancel -> {
                cancelCallBack?.invoke()
                dismiss()
            }
            R.id.mLinearComeDate -> {
                MyUtils.closeKeybord(findViewById<EditText>(com.zx.ymy.R.id.mEditTitle), context)
                // The picker opens on today's date and its minimum is set from this same untouched
                // calendar, so days before today cannot be chosen; the listener later overwrites
                // the calendar with the pick.
                val calendar = Calendar.getInstance()
                val dialog = DatePickerDialog(
                    context,
                    { view, year, month, dayOfMonth ->
                        calendar.set(year, month, dayOfMonth)
                        // DatePicker months are zero-based like Calendar's, so a pick with month 0
                        // formats as -01- in the yyyy-MM-dd string.
                        startDate = TimeUtils.date2String(calendar.time, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                        findViewById<TextView>(com.zx.ymy.R.id.mTextComeDate).text = startDate
                    },
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
                )
                val datePicker = dialog.datePicker
                datePicker.minDate = calendar.timeInMillis
                dialog.show()
            }
            R.id.mLinearBackDate -> {
                MyUtils.closeKeybord(findViewById<EditText>(com.zx.ymy.R.id.mEditTitle), context)
                // Mirrors the start-date branch but stores into endDate and the return-date label.
                val calendar = Calendar.getInstance()
                val dialog = DatePickerDialog(
                    context,
                    { view, year, month, dayOfMonth ->
                        calendar.set(year, month, dayOfMonth)
                        endDate = TimeUtils.date2String(calendar.time, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                        findViewById<TextView>(com.zx.ymy.R.id.mTextBackDate).text = endDate
                    },
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
                )
                val datePicker = dialog.datePicker
                datePicker.minDate = calendar.timeInMillis
                dialog.show()
            }
            R.id.mTextCommit -> {
                checkInputContent()
            }
        }
    }

    /**
     * Checks title, then start date, then end date, stopping at the first empty one with an error
     * shown through the host BaseActivity; only when all three are present does it fire
     * planCallBack and dismiss.
     */
    private fun checkInputContent() {
        val planName = findViewById<EditText>(com.zx.ymy.R.id.mEditTitle).text.toString()
        if (planName.isEmpty()) {
            (context as BaseActivity).showError("请输入方案名称")
            return
        }
        if (startDate.isEmpty()) {
            (context as BaseActivity).showError("请选择出发时间")
            return
        }
        if (endDate.isEmpty()) {
            (context as BaseActivity).showError("请输入返程时间")
            return
        }
        planCallBack?.invoke(planName, startDate, endDate)
        dismiss()
    }

    /**
     * Returns this so the setters can be chained on construction.
     */
    fun setPlanContentCallBack(callBack: (String, String, String) -> Unit): MakePlanDialog {
        this.planCallBack = callBack
        return this
    }

    fun setDismissCallBack(callBack: () -> Unit): MakePlanDialog {
        this.cancelCallBack = callBack
        return this
    }

    override fun getImplLayoutId(): Int {
        return com.zx.ymy.R.layout.dialog_edit_plan_date
    }
}
