/*
 * Builds a scrolling month-by-month calendar for choosing a stay's check-in and check-out days,
 * and hands the chosen range back to the caller. The outer adapter shows one entry per month in
 * dateList. Each entry nests a seven-column grid whose DayAdapter holds that month's DateData
 * cells, and more months are appended as the list scrolls. Taps on day cells move through a small
 * state machine over the shared start and end fields: they change flags on the DateData objects
 * and then rebind everything through dateAdapter. setGoBackDay marks the range and counts its days
 * in allDay, which the confirm button turns into a night count before finishing with result code
 * 1300.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other.hotel

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.DateData
import com.zx.ymy.entity.DateListData

import kotlinx.android.synthetic.main.activity_check_in_and_check_out.*

import java.text.SimpleDateFormat

class CheckInAndCheckOutActivity : BaseActivity() {
    override fun getContentId(): Int {
        return R.layout.activity_check_in_and_check_out
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    /**
     * Created in initView and used by initData and the tap handler, so initView must run before
     * initData, as onContentCreate does.
     */
    lateinit var dateAdapter: DateRecycleViewAdapter
    //开始年月日
    var startYear = 0
    var startMonth = 0
    var startDay = 0
    //结束年月日
    var endYear = 0
    /**
     * A zero in any start or end field means that end of the range is not chosen yet; the tap
     * handler and the confirm button both test for this.
     */
    var endMonth = 0
    var endDay = 0
    /**
     * Number of enabled cells marked selected by setGoBackDay, check-in and check-out days
     * included; it is reset to 0 whenever a new check-in is chosen and is reported as allDay - 1
     * nights.
     */
    var allDay = 0

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = "日期选择"
        mRecycleViewDate.layoutManager = LinearLayoutManager(this)
        dateAdapter = DateRecycleViewAdapter(R.layout.item_hotel_start_and_end_date)
        mRecycleViewDate.adapter = dateAdapter
        // Each load-more request appends exactly one following month, so the calendar grows only
        // as far as the user scrolls.
        dateAdapter.setEnableLoadMore(true)
        dateAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The next month is built synchronously, so loading is marked complete straight
                // away instead of leaving the adapter in its loading state.
                dateAdapter.loadMoreComplete()
                // The last loaded month is the base for the next one; it always exists because
                // initData adds the current month first.
                val lastData = dateList[dateList.size - 1]

                // December rolls over to January of the next year; -1 as today means no day of the
                // new month is disabled or flagged as today.
                val newMonthList: List<DateData> = if (lastData.month == 12) {
                    getMonthDays(lastData.years + 1, 1, -1)
                } else {
                    getMonthDays(lastData.years, lastData.month + 1, -1)
                }
                // Index 7 is always a real day: at most six blank cells come before day 1, so with
                // six blanks index 6 is day 1 and index 7 is day 2. Its year and month label the
                // month.
                val monthDateData = newMonthList[7]
                dateList.add(DateListData(newMonthList, monthDateData.years, monthDateData.month))

                dateAdapter.notifyDataSetChanged()

            }

        }, mRecycleViewDate)
        mTextSure.setOnClickListener {
            // Both checks test every part of the date, because each part stays 0 until a cell is
            // tapped.
            if (startYear == 0 || startMonth == 0 || startDay == 0) {
                showError("请选择出发日期")
                return@setOnClickListener
            }
            if (endYear == 0 || endMonth == 0 || endDay == 0) {
                showError("请选择返回日期")
                return@setOnClickListener
            }
            // Month and day are not zero-padded, so month 3 day 5 yields "...-3-5".
            val checkInDate = "$startYear-$startMonth-$startDay"
            val checkOutDate = "$endYear-$endMonth-$endDay"
            // The launching intent is reused as the result data; night is allDay - 1 because
            // allDay counts both end days, e.g. 5 selected days give 4 nights.
            setResult(1300, intent.putExtra("checkIn", checkInDate).putExtra("checkOut", checkOutDate).putExtra("night", allDay - 1))
            finish()
        }
    }

    private fun initData() {
        // TimeUtils.getNowString defaults to "yyyy-MM-dd HH:mm:ss", so the part before the space
        // is the date, and splitting it at "-" gives year, month and day.
        val nowDate = TimeUtils.getNowString().split(" ")[0]
        val dates = nowDate.split("-")
        // Passing today's day of the month leaves the earlier days of the current month
        // unselectable.
        val monthList = getMonthDays(dates[0].toInt(), dates[1].toInt(), dates[2].toInt())
        val monthDateData = monthList[7]
        dateList.add(DateListData(monthList, monthDateData.years, monthDateData.month))
        dateAdapter.setNewData(dateList)
    }

    /**
     * One DateListData per loaded month, in calendar order; the last element is the base for the
     * next month, and the reset and range methods scan all of it.
     */
    private var dateList: MutableList<DateListData> = ArrayList()

    /**
     * Returns one month's grid cells: blank leading cells that place day 1 under its weekday in a
     * Sunday-first row, then one DateData per day. today is the current day of the month for the
     * current month, or a value of 0 or less for later months, in which case every day gets true
     * as its fourth argument.
     */
    private fun getMonthDays(years: Int, month: Int, today: Int): List<DateData> {
        var dayList: MutableList<DateData> = ArrayList()
        //当前年月滴一天的周几
        val week = TimeUtils.getChineseWeek("$years-$month-01", SimpleDateFormat("yyyy-MM-dd"))
        when (week) {
            "周一" -> {
                addEmptyData(1, dayList)
            }
            "周二" -> {
                addEmptyData(2, dayList)
            }
            "周三" -> {
                addEmptyData(3, dayList)
            }
            "周四" -> {
                addEmptyData(4, dayList)
            }
            "周五" -> {
                addEmptyData(5, dayList)
            }
            "周六" -> {
                addEmptyData(6, dayList)
            }
            "周日" -> {

            }
        }
        // For the current month the fourth argument is true only for days after today, because
        // today != i && today - 1 < i reduces to i > today; the fifth flags today itself. With
        // today 15, days 1 to 15 get false and days 16 onward get true.
        if (today > 0) {
            for (i in 1..28) {
                dayList.add(
                    DateData(
                        i,
                        month,
                        years,
                        today != i && today - 1 < i,
                        today == i,
                        false,
                        false,
                        false
                    )
                )
            }
            if (month == 2) {

                // Gregorian leap rule: divisible by 400, or by 4 but not by 100; 2000 is a leap
                // year, 1900 is not.
                if (years % 400 == 0 || (years % 4 == 0 && years % 100 != 0)) {
                    // today != 29 alone is enough here, because in February today is at most 29,
                    // so any other today makes day 29 a later day.
                    dayList.add(
                        DateData(
                            29,
                            month,
                            years,
                            today != 29,
                            today == 29,
                            false,
                            false,
                            false
                        )
                    )
                }
            } else if (month == 4 || month == 6 || month == 9 || month == 11) {

                dayList.add(
                    DateData(
                        29,
                        month,
                        years,
                        today != 29 && today - 1 < 29,
                        today == 29,
                        false,
                        false,
                        false
                    )
                )

                // As with day 29 in February, today is at most 30 in these months, so day 30 is
                // later than today unless it is today.
                dayList.add(
                    DateData(
                        30,
                        month,
                        years,
                        today != 30,
                        today == 30,
                        false,
                        false,
                        false
                    )
                )

            } else {

                dayList.add(
                    DateData(
                        29,
                        month,
                        years,
                        today != 29 && today - 1 < 29,
                        today == 29,
                        false,
                        false,
                        false
                    )
                )
                dayList.add(
                    DateData(
                        30,
                        month,
                        years,
                        today != 30 && today - 1 < 30,
                        today == 30,
                        false,
                        false,
                        false
                    )
                )
                // Day 31 is the month's last day, so it is after today whenever it is not today.
                dayList.add(
                    DateData(
                        31,
                        month,
                        years,
                        today != 31,
                        today == 31,
                        false,
                        false,
                        false
                    )
                )
            }
        } else {
            // Later months have no today, so every day of the month gets true as its fourth
            // argument.
            for (i in 1..28) {
                dayList.add(DateData(i, month, years, true, false, false, false, false))
            }
            if (month == 2) {

                if (years % 400 == 0 || (years % 4 == 0 && years % 100 != 0)) {
                    dayList.add(DateData(29, month, years, true, false, false, false, false))
                }
            } else if (month == 4 || month == 6 || month == 9 || month == 11) {

                dayList.add(DateData(29, month, years, true, false, false, false, false))
                dayList.add(DateData(30, month, years, true, false, false, false, false))
            } else {

                dayList.add(DateData(29, month, years, true, false, false, false, false))
                dayList.add(DateData(30, month, years, true, false, false, false, false))
                dayList.add(DateData(31, month, years, true, false, false, false, false))
            }
        }

        return dayList
    }

    /**
     * Blank cells carry 0 as day, month and year and false for every flag; convert shows day 0 as
     * empty text.
     */
    private fun addEmptyData(num: Int, dayList: MutableList<DateData>) {
        for (i in 1..num) {
            dayList.add(DateData(0, 0, 0, false, false, false, false, false))
        }
    }

    /**
     * Clears selected, startDay and endDay on the check-in cell of the given month only; the tap
     * handler calls it with the old check-in's year and month before moving check-in to an earlier
     * day.
     */
    fun reSetData(years: Int, month: Int) {
        for (dateListData in dateList) {
            if (years == dateListData.years && month == dateListData.month) {
                for (dateData in dateListData.list) {
                    if (dateData.startDay) {
                        dateData.selected = false
                        dateData.startDay = false
                        dateData.endDay = false
                    }
                }
            }
        }
    }

    /**
     * Clears the flags of every selected cell in all loaded months, before a fresh range starts
     * once both ends were set; cells not marked selected are left alone.
     */
    fun reSetAllData() {
        for (dateListData in dateList) {
            for (dateData in dateListData.list) {
                if (dateData.selected) {
                    dateData.startDay = false
                    dateData.endDay = false
                    dateData.selected = false
                }
            }
        }
    }

    /**
     * Marks every enabled cell from the check-in day through the check-out day as selected and
     * adds one to allDay for each. It reads the end from endDay and endYear as well as from its
     * arguments, so the caller must set the end fields first. Only loaded months are scanned; they
     * cover the whole range because months load in order and the end cell was tapped in a loaded
     * month.
     */
    fun setGoBackDay(years: Int, month: Int, day: Int) {
        if (startYear == years) {
            if (startMonth == month) {
                for (dateListData in dateList) {
                    if (startYear == dateListData.years && startMonth == dateListData.month) {
                        for (dateData in dateListData.list) {
                            // Same month: cells with startDay <= day <= endDay count, e.g. start
                            // 10 and end 13 give four cells, so allDay is 4 and the result is 3
                            // nights.
                            if (startDay <= dateData.day && endDay >= dateData.day) {
                                if (dateData.enable) {
                                    dateData.selected = true
                                    allDay++
                                }
                            }
                        }
                    }
                }
            } else {
                // Same year, different months: the start month counts from startDay up, the end
                // month up to endDay, and the months between count whole. Start 28 in a 30-day
                // month with end 2 of the next month gives 28, 29, 30, 1 and 2, so allDay is 5.
                for (dateListData in dateList) {
                    if (startYear == dateListData.years &&
                        startMonth <= dateListData.month &&
                        dateListData.month <= month
                    ) {
                        for (dateData in dateListData.list) {
                            if (dateListData.month == startMonth) {
                                if (dateData.day >= startDay) {
                                    if (dateData.enable) {
                                        dateData.selected = true
                                        allDay++
                                    }
                                }
                            } else if (dateListData.month == month) {
                                if (dateData.day == endDay || dateData.day < endDay) {
                                    if (dateData.enable) {
                                        dateData.selected = true
                                        allDay++
                                    }
                                }
                            } else {
                                if (dateData.enable) {
                                    dateData.selected = true
                                    allDay++
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Different years: i runs from 0 to the difference in years. i == 0 covers the start
            // year from startMonth on, i == year covers the end year up to endMonth, and other
            // values of i cover the years strictly between.
            val year = endYear - startYear
            for (i in 0..year) {
                if (i == 0) {
                    for (dateListData: DateListData in dateList) {
                        if (dateListData.years == startYear) {
                            if (dateListData.month == startMonth) {
                                for (dateData in dateListData.list) {
                                    if (dateData.day >= startDay) {
                                        if (dateData.enable) {
                                            dateData.selected = true
                                            allDay++
                                        }
                                    }
                                }
                            } else if (dateListData.month > startMonth) {
                                for (dateData in dateListData.list) {
                                    if (dateData.enable) {
                                        dateData.selected = true
                                        allDay++
                                    }
                                }
                            }
                        }
                    }

                } else if (i == year) {
                    for (dateListData: DateListData in dateList) {
                        if (dateListData.years == endYear) {
                            if (dateListData.month == endMonth) {
                                for (dateData in dateListData.list) {
                                    if (dateData.day <= endDay) {
                                        if (dateData.enable) {
                                            dateData.selected = true
                                            allDay++
                                        }
                                    }
                                }
                            } else if (dateListData.month < endMonth) {
                                for (dateData in dateListData.list) {
                                    if (dateData.enable) {
                                        dateData.selected = true
                                        allDay++
                                    }
                                }
                            }
                        }
                    }
                } else {
                    for (dateListData: DateListData in dateList) {
                        if (startYear + 1 <= dateListData.years && endYear > dateListData.years) {
                            for (dateData in dateListData.list) {
                                if (dateData.enable) {
                                    dateData.selected = true
                                    allDay++
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One item per month. Each bind sets the year-month header and builds a new seven-column grid
     * with a new DayAdapter, so calling dateAdapter.notifyDataSetChanged is what repaints day
     * cells after their DateData flags change.
     */
    inner class DateRecycleViewAdapter(layoutResId: Int) :
        BaseQuickAdapter<DateListData, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: DateListData?) {
            item?.run {
                helper?.setText(com.zx.zsh.R.id.mTextDate, "$years" + "年" + "$month" + "月")
                val recycleView = helper?.getView<RecyclerView>(R.id.mRecycleViewDay)
                recycleView?.layoutManager = GridLayoutManager(this@CheckInAndCheckOutActivity, 7)
                val dayAdapter = DayAdapter(R.layout.item_start_end_day)
                recycleView?.adapter = dayAdapter
                dayAdapter.setNewData(item.list)
            }
        }

    }

    inner class DayAdapter(layoutResId: Int) : BaseQuickAdapter<DateData, BaseViewHolder>(layoutResId) {
        init {
            // Taps follow three states keyed on startDay and endDay: nothing chosen, check-in
            // only, or both chosen. Only enabled cells reach this handler, because convert adds
            // the child click listener only for them.
            setOnItemChildClickListener { adapter, view, position ->
                Log.d("chh", "setOnItemChildClickListener")
                val dateData = adapter.data[position] as DateData
                // First tap: the tapped day becomes check-in.
                if (startDay == 0) {
                    startYear = dateData.years
                    startMonth = dateData.month
                    startDay = dateData.day
                    dateData.selected = true
                    dateData.startDay = true
                    dateAdapter.notifyDataSetChanged()
                } else {
                    if (startDay != 0 && endDay == 0) {
                        // Tapping the current check-in cell again changes nothing.
                        if (!dateData.startDay) {
                            // not before the chosen check-in date
                            if (dateData.years >= startYear &&
                                (dateData.years != startYear || dateData.month >= startMonth) &&
                                (dateData.years != startYear || dateData.month != startMonth || dateData.day >= startDay)
                            ) {
                                // Inside the not-before check, only a date equal to check-in fails
                                // this strict test, and that date is the check-in cell itself.
                                if (dateData.years > startYear ||
                                    (dateData.years == startYear && dateData.month > startMonth) ||
                                    (dateData.years == startYear && dateData.month == startMonth && dateData.day > startDay)
                                ) {
                                    endYear = dateData.years
                                    endMonth = dateData.month
                                    endDay = dateData.day
                                    dateData.endDay = true
                                    // The end fields are set just above because setGoBackDay reads
                                    // them.
                                    setGoBackDay(dateData.years, dateData.month, dateData.day)
                                    dateAdapter.notifyDataSetChanged()

                                }
                            } else {
                                // A day earlier than check-in becomes the new check-in; the old
                                // check-in's flags in its month are cleared first.
                                allDay = 0
                                reSetData(startYear, startMonth)
                                startYear = dateData.years
                                startMonth = dateData.month
                                startDay = dateData.day
                                dateData.startDay = true
                                dateAdapter.notifyDataSetChanged()
                            }
                        }
                    } else if (startDay != 0 && endDay != 0) {
                        // Once both ends are set, the next tap clears the old range and starts a
                        // new one from the tapped day.
                        allDay = 0
                        reSetAllData()
                        startYear = dateData.years
                        startMonth = dateData.month
                        startDay = dateData.day
                        dateData.selected = true
                        dateData.startDay = true

                        endYear = 0
                        endMonth = 0
                        endDay = 0
                        dateAdapter.notifyDataSetChanged()
                    }

                }
            }
        }

        /**
         * Styles are applied in order: the today cell, then check-in, check-out and plain cells.
         * The tinted background for selected cells between the two ends comes last, so it
         * overrides the white background set earlier.
         */
        override fun convert(helper: BaseViewHolder?, item: DateData?) {
            item?.run {
                val mTextDay = helper?.getView<TextView>(com.zx.zsh.R.id.mTextDay)
                val mTextState = helper?.getView<TextView>(com.zx.zsh.R.id.mTextState)
                val mLinearItem = helper?.getView<LinearLayout>(com.zx.zsh.R.id.mLinearItem)
                if (item.day > 0) {
                    mTextDay?.text = "${item.day}"
                } else {
                    mTextDay?.text = ""
                }
                // The today cell shows "今天" (today) in grey unless it is check-in, in which case
                // it shows "入住" (check-in) like any other check-in cell; this branch never checks
                // endDay.
                if (item.today) {
                    mTextState?.visibility = View.VISIBLE
                    if (item.startDay) {
                        mTextState?.text = "入住"
                        mTextState?.setTextColor(ContextCompat.getColor(this@CheckInAndCheckOutActivity, R.color.white))
                        mLinearItem?.setBackgroundResource(R.drawable.shape_ff6600_left_top_bottom_radius4)
                        mTextDay?.setTextColor(ContextCompat.getColor(this@CheckInAndCheckOutActivity, R.color.white))
                    } else {
                        mTextState?.text = "今天"
                        mTextState?.setTextColor(ContextCompat.getColor(this@CheckInAndCheckOutActivity, R.color.color999999))
                        mLinearItem?.setBackgroundResource(R.color.white)
                        mTextDay?.setTextColor(ContextCompat.getColor(this@CheckInAndCheckOutActivity, R.color.colorC1C1C1))
                    }
                } else {
                    if (item.startDay) {
                        mTextState?.visibility = View.VISIBLE
                        mTextState?.text = "入住"
                        mTextState?.setTextColor(ContextCompat.getColor(this@CheckInAndCheckOutActivity, R.color.white))
                        mLinearItem?.setBackgroundResource(R.drawable.shape_ff6600_left_top_bottom_radius4)
                        mTextDay?.setTextColor(ContextCompat.getColor(this@CheckInAndCheckOutActivity, R.color.white))
                    } else {
                        // The check-out cell shows "离店" (check-out) on a right-rounded background,
                        // mirroring the left-rounded check-in cell.
                        if (item.endDay) {
                            mTextState?.visibility = View.VISIBLE
                            mTextState?.text = "离店"
                            mTextState?.setTextColor(ContextCompat.getColor(this@CheckInAndCheckOutActivity, R.color.white))
                            mLinearItem?.setBackgroundResource(R.drawable.shape_ff6600_right_top_bottom_raidus4)
                            mTextDay?.setTextColor(ContextCompat.getColor(this@CheckInAndCheckOutActivity, R.color.white))
                        } else {
                            mTextState?.visibility = View.INVISIBLE
                            mLinearItem?.setBackgroundResource(R.color.white)
                            if (item.enable) {
                                mTextDay?.setTextColor(ContextCompat.getColor(this@CheckInAndCheckOutActivity, R.color.color28282c))
                            } else {
                                mTextDay?.setTextColor(ContextCompat.getColor(this@CheckInAndCheckOutActivity, R.color.colorC1C1C1))
                            }
                        }
                    }
                }
                if (item.selected && !item.startDay && !item.endDay) {
                    mLinearItem?.setBackgroundResource(R.drawable.shape_16ff6600)
                }
                // Only enabled cells get the click listener, so past days and blank cells ignore
                // taps.
                if (item.enable) {
                    helper?.addOnClickListener(com.zx.zsh.R.id.mLinearItem)
                }
            }


        }

    }
}
