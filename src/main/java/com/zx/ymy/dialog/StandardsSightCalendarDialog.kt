/*
 * Shows a month grid of visit dates in a dialog and reports the picked date to the host. The dates
 * come from the host SightConfirmOrderActivity through getStandardsMonth and fill a seven-column
 * RecyclerView. onViewCreated reads the current year and month, sets up the grid and arrows, then
 * loads the starting month. The arrow clicks in onClick move year and month and reload through
 * initData. Picking an entry whose isSelect is 1 passes its prices and date to the activity.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.SightCalendarDialogAdapter
import com.zx.ymy.entity.TicketCalData
import com.zx.ymy.ui.mine.bClient.order.SightConfirmOrderActivity

/**
 * 功能：标准游玩日期选择弹框
 */

class StandardsSightCalendarDialog(
        private var year: Int = 0,
        private var month: Int = 0,
        private var ticket_id: Int = 0,
        private var isDistribution: Boolean = false
) : DialogFragment(), View.OnClickListener {
    private lateinit var sightCalendarDialogAdapter: SightCalendarDialogAdapter
    private lateinit var mCallback: ((p: Int) -> Unit)
    /**
     * These defaults are overwritten from the clock in onViewCreated before any comparison uses
     * them.
     */
    private var yearCurrent = 2019 //当前年份
    private var monthCurrent = 1 //当前月份
    /**
     * Kept from onAttach; loading and result passing run only when it is a
     * SightConfirmOrderActivity, otherwise the grid stays empty.
     */
    private var mContext: Context? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MD_Light)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The system restores a shown dialog through the no-argument constructor, without the data
        // and callback its host gave it, so a restored one closes at once and builds no view.
        if (savedInstanceState != null) { dismiss(); return null }
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.layout_calendarview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back is handed to the host activity's onBackPressed and reported as consumed, so the
        // dialog's own back handling does not run.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                false
            } else {
                activity?.onBackPressed()
                true
            }
        }
        val nowString = TimeUtils.getNowString()
        // The time string splits on dashes into year, month and the rest, so list[1] such as "03"
        // parses to 3.
        val list = nowString.split("-")
        yearCurrent = list[0].toInt()
        monthCurrent = list[1].toInt()
        // The dark left arrow marks a month not later than the current one; year and month are
        // compared separately, not as one date.
        if (year <= yearCurrent && month <= monthCurrent) {
            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_dark)
        } else {
            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
        }
        // Seven columns give one column per weekday, which the placeholders from addData rely on.
        requireView().findViewById<RecyclerView>(R.id.mRecycleCalendar).layoutManager = GridLayoutManager(activity, 7)
        sightCalendarDialogAdapter = SightCalendarDialogAdapter(R.layout.item_calendarview, this.isDistribution)
        requireView().findViewById<RecyclerView>(R.id.mRecycleCalendar).adapter = sightCalendarDialogAdapter
        initData()
        val mImageLast = view.findViewById<ImageView>(com.zx.zsh.R.id.mImageLast)
        val mImageNext = view.findViewById<ImageView>(com.zx.zsh.R.id.mImageNext)
        mImageLast.setOnClickListener(this)
        mImageNext.setOnClickListener(this)
        sightCalendarDialogAdapter.setOnItemChildClickListener { adapter, _, position ->
            val ticketCalData = adapter.data[position] as TicketCalData
            val activity = mContext
            if (activity is SightConfirmOrderActivity) {
                if (ticketCalData.isSelect == 1) {
                    // The first amount is the sale price when isDistribution is true and the
                    // purchase price otherwise; both prices are also passed separately.
                    activity.setSelectAmount(if (this@StandardsSightCalendarDialog.isDistribution) ticketCalData.adult_sale_price else ticketCalData.adult_purchase_price,
                            ticketCalData.adult_sale_price, //分销价
                            ticketCalData.adult_purchase_price) //采购价格
                    activity.setSelectDate(ticketCalData.calendar, ticketCalData.week_zh)
                }
                // The dialog closes on any tap while hosted by the activity, including on entries
                // with isSelect 0, such as placeholders, which report nothing.
                dialog?.dismiss()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImageLast -> {
                // Within the current year, the left arrow stops at the current month: there it
                // only refreshes the icon, and earlier months change nothing.
                if (yearCurrent == year) {
                    if (monthCurrent == month) {
                        requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_dark)
                    } else if (month > monthCurrent) { //大于当前月份
                        month--
                        if (monthCurrent == month) {
                            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_dark)
                        } else {
                            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
                        }
                        initData()
                    }
                } else {
                    // In another year, January wraps to December of the previous year; with the
                    // current month at 12, that lands on the current month and darkens the arrow.
                    if (month == 1) {
                        year--
                        month = 12
                        if (year <= yearCurrent && month <= monthCurrent) {
                            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_dark)
                        } else {
                            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
                        }
                    } else {
                        month--
                    }
                    initData()
                }
            }

            com.zx.zsh.R.id.mImageNext -> {
                // Leaving the current month forward makes an earlier month reachable, so the left
                // arrow lights up.
                if (year == yearCurrent && month == monthCurrent) {
                    requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
                }
                // December wraps to January of the next year; there is no upper limit.
                if (month == 12) {
                    year++
                    month = 1
                } else {
                    month++
                }
                initData()
            }
        }
    }

    private fun initData() {
        if (mContext is SightConfirmOrderActivity) {
            val activity = mContext as SightConfirmOrderActivity
            // The title pads single-digit months, so month 3 shows as 03; it is set only once the
            // host delivers the data.
            activity.getStandardsMonth(month.toString(), year.toString()) { it ->
                requireView().findViewById<TextView>(R.id.mTextCurrentDate).text = "${year}年${if (month.toString().length == 1) "0$month" else month}月"
                if (!it.isNullOrEmpty()) {
                    val list = it as MutableList<TicketCalData>
                    // The first entry's week gives the number of blank cells before it; a week of
                    // 0 puts the first day in the first column.
                    list[0].let { ticketCalData ->
                        val week = ticketCalData.week
                        if (week > 0) {
                            addData(list, week)
                        }
                    }
                    sightCalendarDialogAdapter.setNewData(list)
                } else {
                    // An empty or null result clears the grid.
                    sightCalendarDialogAdapter.setNewData(null)
                }
            }
        }
    }

    // 在列表前插入 count 个不可选的占位日期，使首日对齐到对应星期
    private fun addData(list: MutableList<TicketCalData>, count: Int) {
        // Each placeholder goes in at index 0; they are identical, so a count of 3 simply yields
        // three blanks ahead of the first real date.
        for (i in 1..count) {
            TicketCalData().apply {
                isSelect = 0
            }.also {
                list.add(0, it)
            }
        }
    }

    /**
     * Stores the callback and returns the dialog so the call can be chained.
     */
    fun CallBack(callback: (p: Int) -> Unit): StandardsSightCalendarDialog {
        this.mCallback = callback
        return this
    }
}
