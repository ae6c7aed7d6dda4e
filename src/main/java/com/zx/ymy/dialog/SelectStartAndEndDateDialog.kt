/*
 * Shows a bottom sheet, half the screen tall, where the user picks a departure date and a return
 * date from a scrolling list of months, each laid out as a seven-column grid of day cells. The
 * outer adapter binds one DateListData per month and builds a fresh DayAdapter over that month's
 * DateData cells, so both adapters work on the same cell objects. Taps on day cells update the
 * start and end fields and mark the cells in between, then the outer adapter redraws everything.
 * Scrolling to the end appends the next month, and the confirm button passes both dates to the
 * registered callback as "year-month-day" strings.
 */
package com.zx.ymy.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.DateData
import com.zx.ymy.entity.DateListData
import kotlinx.android.synthetic.main.dialog_start_end_date.view.*
import java.text.SimpleDateFormat

class SelectStartAndEndDateDialog(context: Context) : BottomPopupView(context) {
    /**
     * Receives departure and return dates when the user confirms; it stays null until
     * setTravelDateCallBack is called, and confirming then does nothing beyond closing.
     */
    private var travelDateCallBack: ((startDate: String, endDate: String) -> Unit)? =
        null
    private lateinit var dateAdapter: DateRecycleViewAdapter
    /**
     * One entry per month shown, oldest first; it starts with the current month and load-more
     * appends later months, so the last element is always the newest month.
     */
    private var dateList = mutableListOf<DateListData>()
    /**
     * Zero in any start field means no departure has been chosen yet; the click handler and the
     * confirm button both test for that.
     */
    private var startYear = 0
    private var startMonth = 0
    private var startDay = 0
    /**
     * Zero means no return date yet; the click handler clears these to 0 whenever a new departure
     * is picked after a full range.
     */
    private var endYear = 0
    private var endMonth = 0
    private var endDay = 0
    /**
     * Number of enabled cells marked from departure to return, both ends included; setGoBackDay
     * increments it and it is reset to 0 before each new departure.
     */
    private var allDay = 0

    override fun onCreate() {
        super.onCreate()
        // initView must run first because it creates dateAdapter, which initData uses; reversing
        // the calls would throw on the uninitialized lateinit property.
        initView()
        initData()
    }

    private fun initView() {
        mRecycleViewDate.layoutManager = LinearLayoutManager(
            context
        )
        dateAdapter =
            DateRecycleViewAdapter(
                R.layout.item_start_end_date_recycle
            )
        mRecycleViewDate.adapter = dateAdapter
        dateAdapter.setEnableLoadMore(true)
        // Each load-more builds exactly one month after the last one in dateList, with every day
        // clickable because -1 is passed as the day.
        dateAdapter.setOnLoadMoreListener({
            dateAdapter.loadMoreComplete()
            val lastDateData = dateList[dateList.size-1]
            // December rolls into January of the next year, for example 2024-12 is followed by
            // 2025-1.
            val monthDays = if (lastDateData.month == 12) {
                getMonthDays(lastDateData.years + 1, 1, -1)
            } else {
                getMonthDays(lastDateData.years, lastDateData.month + 1, -1)
            }
           // At most six leading blanks are added, so index 7 is always a real day (day 2 when the
           // month starts on Saturday) and carries the month's year and month.
           val dateData=monthDays[7]
            dateList.add(
                DateListData(
                    monthDays,
                    dateData.years,
                    dateData.month
                )
            )
            // The whole month list is rebound, which also rebuilds every month's day grid.
            dateAdapter.notifyDataSetChanged()
        }, mRecycleViewDate)

        mImageClose.setOnClickListener {
            dismiss()
        }

        mTextSure.setOnClickListener {
            // Without a departure the dialog stays open and shows "Please select a departure
            // date", but only when the context is a BaseActivity; otherwise the tap is silently
            // ignored.
            if (startYear == 0 || startMonth == 0 || startDay == 0) {
                if (context is BaseActivity) {
                    (context as BaseActivity).showError("请选择出发日期")
                }
                return@setOnClickListener
            }
            if (endYear == 0 || endMonth == 0 || endDay == 0) {
                if (context is BaseActivity) {
                    (context as BaseActivity).showError("请选择返回日期")
                }
                return@setOnClickListener
            }
            // Values are not zero-padded, so March 5, 2024 is sent as "2024-3-5".
            travelDateCallBack?.invoke("$startYear-$startMonth-$startDay", "$endYear-$endMonth-$endDay")
            dismiss()
        }
    }

    private fun initData() {
        // Relies on the default "yyyy-MM-dd HH:mm:ss" form of the current time; for "2024-03-05
        // 10:00:00" the parts become year 2024, month 3 and day 5, and that day is passed so only
        // later days are enabled.
        val split = TimeUtils.getNowString().split(" ")
        val split1 = split[0].split("-")
        val monthDays =
            getMonthDays(split1[0].toInt(),  split1[1].toInt(),  split1[2].toInt())
        val dateData=monthDays[7]
        dateList.add(DateListData(monthDays, dateData.years, dateData.month))
        dateAdapter.setNewData(dateList)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_start_end_date
    }

    override fun getPopupHeight(): Int {
        return ScreenUtils.getScreenHeight() / 2
    }


    /**
     * Returns the dialog itself so the call can be chained before showing it.
     */
    fun setTravelDateCallBack(callBack: (startDate: String, endDate: String) -> Unit): SelectStartAndEndDateDialog {
        travelDateCallBack = callBack
        return this
    }

    /**
     * 设置日期
     */
    private fun getMonthDays(year: Int, month: Int, day: Int): MutableList<DateData> {
        val dateList = mutableListOf<DateData>()
        // Looks up the weekday of the 1st; the date string is not zero-padded, for example
        // "2024-3-01".
        val week = TimeUtils.getChineseWeek(
            "$year-$month-01",
            SimpleDateFormat("yyyy-MM-dd")
        )
        // The grid's first column is Sunday, so the number of blanks equals the weekday's offset
        // from Sunday; a month starting on Wednesday gets 3 blanks and day 1 lands at index 3. A
        // null weekday adds no padding.
        if (week != null) {
            when (week) {
                "周一" -> {
                    addEmptyData(1, dateList)
                }
                "周二" -> {
                    addEmptyData(2, dateList)
                }
                "周三" -> {
                    addEmptyData(3, dateList)
                }
                "周四" -> {
                    addEmptyData(4, dateList)
                }
                "周五" -> {
                    addEmptyData(5, dateList)
                }
                "周六" -> {
                    addEmptyData(6, dateList)
                }
                "周日" -> {

                }
            }
        }

        //day -1为传入当前日期，为 -1 全部可以点击
        if (day > 0) {
            // With today's day passed in, a cell is enabled only if it comes after today, because
            // day - 1 < day1 means day1 > day. Today itself gets today = true but stays disabled.
            for (day1 in 1..28) {
                dateList.add(
                    DateData(day1, month, year, day != day1 && day - 1 < day1, day == day1, false, false, false)
                )
            }
            // February gets a 29th only in leap years: 2000 and 2024 qualify, 1900 does not.
            if (month == 2) {
                if ((year % 400 == 0) || (year % 4 == 0 && year % 100 != 0)) {
                    dateList.add(DateData(29, month, year, day != 29, day == 29, false, false, false))
                }
            } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                dateList.add(
                    DateData(29, month, year, day != 29 && day - 1 < 29, day == 29, false, false, false)
                )
                dateList.add(DateData(30, month, year, day != 30, day == 30, false, false, false))
            } else {
                dateList.add(
                    DateData(29, month, year, day != 29 && day - 1 < 29, day == 29, false, false, false)
                )
                dateList.add(
                    DateData(30, month, year, day != 30 && day - 1 < 30, day == 30, false, false, false)
                )
                dateList.add(DateData(31, month, year, day != 31, day == 31, false, false, false))
            }
        } else {
            // With no current day passed, every real day of the month is enabled and none is
            // marked as today.
            for (day in 1..28) {
                dateList.add(DateData(day, month, year, true, false, false, false, false))
            }
            if (month == 2) {
                if ((year % 400 == 0) || (year % 4 == 0 && year % 100 != 0)) {
                    dateList.add(DateData(29, month, year, true, false, false, false, false))
                }
            } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                dateList.add(DateData(29, month, year, true, false, false, false, false))
                dateList.add(DateData(30, month, year, true, false, false, false, false))
            } else {
                dateList.add(DateData(29, month, year, true, false, false, false, false))
                dateList.add(DateData(30, month, year, true, false, false, false, false))
                dateList.add(DateData(31, month, year, true, false, false, false, false))
            }
        }

        return dateList
    }


    /**
     * 添加空的数据
     */
    private fun addEmptyData(num: Int, dayList: MutableList<DateData>) {
        // Blank cells have day, month and year 0 and are never enabled, so convert shows no number
        // for them and never makes them clickable.
        for (i1 in 1..num) {
            dayList.add(DateData(0, 0, 0, false, false, false, false, false))
        }
    }

    inner class DateRecycleViewAdapter(layoutId: Int) :
        BaseQuickAdapter<DateListData, BaseViewHolder>(layoutId) {
        /**
         * Creates a new seven-column grid and a new DayAdapter on every bind; the DayAdapter
         * receives the month's own list, so flags set by taps stay on the cells in dateList.
         */
        override fun convert(helper: BaseViewHolder?, item: DateListData?) {
            if (item != null) {
                helper?.setText(com.zx.zsh.R.id.mTextDate, "${item.years}年${item.month}月")
                val mRecycleViewDay =
                    helper?.getView<RecyclerView>(R.id.mRecycleViewDay)
                mRecycleViewDay?.layoutManager = GridLayoutManager(
                    this@SelectStartAndEndDateDialog.context,
                    7
                )
                val dayAdapter =
                    DayAdapter(
                        R.layout.item_start_end_day
                    )
                mRecycleViewDay?.adapter = dayAdapter
                dayAdapter.setNewData(item.list)
            }
        }
    }

    inner class DayAdapter(layoutId: Int) : BaseQuickAdapter<DateData, BaseViewHolder>(layoutId){
        init {
            // A three-state selection machine: no departure yet, departure without return, or both
            // chosen. Only enabled cells fire this listener, because convert registers the child
            // click only for them.
            setOnItemChildClickListener { adapter, _, position ->
                Log.d("chh","setOnItemChildClickListener")
                val dateData =
                    adapter.data[position] as DateData
                // First tap: this cell becomes the departure and is marked selected.
                if (startDay==0){
                    startYear=dateData.years
                    startMonth=dateData.month
                    startDay=dateData.day
                    dateData.selected=true
                    dateData.startDay=true
                    dateAdapter.notifyDataSetChanged()
                }else if (startDay!=0&&endDay==0){
                    // This lambda is true when the tapped day is on or after the start day. The
                    // start cell itself is excluded by !startDay.
                    if (
                        !dateData.startDay&&{
                            if (dateData.years<startYear){
                                false
                            }else{
                               if (dateData.years==startYear){
                                   if (dateData.month<startMonth){
                                       false
                                   }else{
                                       if (dateData.month==startMonth){
                                           if (dateData.day>=startDay){
                                               true
                                           }else{
                                               false
                                           }
                                       }else{
                                           true
                                       }
                                   }
                               }else{
                                   true
                               }
                            }
                        }()
                    ){
                        // The return must be strictly after the departure: a later year, a later
                        // month in the same year, or a later day in the same month.
                        if (
                            dateData.years>startYear||{
                                if (dateData.years==startYear){
                                    dateData.month>startMonth
                                }else{
                                    false
                                }
                            }()||{
                                if (dateData.years==startYear){
                                    if (dateData.month==startMonth){
                                        dateData.day>startDay
                                    }else{
                                        false
                                    }
                                }else{
                                    false
                                }
                            }()
                        ){
                            // The end fields are set before setGoBackDay because that method reads
                            // endYear, endMonth and endDay rather than only its arguments.
                            endYear=dateData.years
                            endMonth=dateData.month
                            endDay=dateData.day
                            dateData.endDay=true
                            setGoBackDay(dateData.years,dateData.month,dateData.day)
                           dateAdapter.notifyDataSetChanged()
                        }
                    }else if (!dateData.startDay){
                        // A tap before the current departure moves the departure: the old start
                        // cell's flags are cleared and the count restarts. Tapping the start cell
                        // itself matches neither branch and changes nothing.
                        reSetData(startYear,startMonth)
                        allDay=0
                        startYear=dateData.years
                        startMonth=dateData.month
                        startDay=dateData.day
                        dateData.startDay=true
                        dateAdapter.notifyDataSetChanged()
                    }
                }else if (startDay!=0&&endDay!=0){
                    // With a full range chosen, any tap clears every marked cell and starts a new
                    // range at the tapped day, with no return date.
                    reSetAllData()
                    allDay=0
                    startYear=dateData.years
                    startMonth=dateData.month
                    startDay=dateData.day
                    dateData.selected=true
                    dateData.startDay=true
                    endYear=0
                    endMonth=0
                    endDay=0
                    dateAdapter.notifyDataSetChanged()
                }
                // Shows the range as "Y年M月D日-Y年M月D日", with "-" for each unset part, for example
                // "2024年3月5日-2024年3月8日" or "2024年3月5日--年-月-日".
                mTextSelectDate.text="${if (startYear==0) "-" else startYear}年${if (startMonth==0) "-" else startMonth}月${if (startDay==0) "-" else startDay}日-${if (endYear==0) "-" else endYear}年${if (endMonth==0) "-" else endMonth}月${if (endDay==0) "-" else endDay}日"
                mTextAllDay.text="${allDay}天"
            }
        }
        /**
         * Styles one day cell: today gets a "今天" (today) label unless it is the departure, the
         * departure gets a "出发" label with a left-rounded orange background, the return gets a
         * "返回" label with a right-rounded one, and days strictly inside the range get a light
         * tint.
         */
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder?, item: DateData?) {
            if (item!=null) {
                val mTextDay =
                    helper?.getView<TextView>(com.zx.zsh.R.id.mTextDay)
                val mTextState =
                    helper?.getView<TextView>(com.zx.zsh.R.id.mTextState)
                val mLinearItem =
                    helper?.getView<LinearLayout>(com.zx.zsh.R.id.mLinearItem)
                // Blank padding cells have day 0 and show an empty number.
                if (item.day > 0) {
                    mTextDay?.text = "${item.day}"
                } else {
                    mTextDay?.text = ""
                }
                // The today cell is created disabled, so it shows grey text even though it carries
                // a label.
                if (item.today) {
                    mTextState?.visibility = View.VISIBLE
                    if (item.startDay) {
                        mTextState?.text = "出发"
                        mTextState?.setTextColor(
                            ContextCompat.getColor(
                                this@SelectStartAndEndDateDialog.context,
                                R.color.white
                            )
                        )
                        mLinearItem?.setBackgroundResource(R.drawable.shape_ff6600_left_top_bottom_radius4)
                        mTextDay?.setTextColor(
                            ContextCompat.getColor(
                                this@SelectStartAndEndDateDialog.context,
                                R.color.white
                            )
                        )
                    } else {
                        mTextState?.text = "今天"
                        mTextState?.setTextColor(
                            ContextCompat.getColor(
                                this@SelectStartAndEndDateDialog.context,
                                R.color.color999999
                            )
                        )
                        mLinearItem?.setBackgroundResource(R.color.white)
                        mTextDay?.setTextColor(
                            ContextCompat.getColor(
                                this@SelectStartAndEndDateDialog.context,
                                R.color.colorC1C1C1
                            )
                        )
                    }
                } else {
                    if (item.startDay) {
                        mTextState?.visibility = View.VISIBLE
                        mTextState?.text = "出发"
                        mTextState?.setTextColor(
                            ContextCompat.getColor(
                                this@SelectStartAndEndDateDialog.context,
                                R.color.white
                            )
                        )
                        mLinearItem?.setBackgroundResource(R.drawable.shape_ff6600_left_top_bottom_radius4)
                        mTextDay?.setTextColor(
                            ContextCompat.getColor(
                                this@SelectStartAndEndDateDialog.context,
                                R.color.white
                            )
                        )
                    } else if (item.endDay) {
                        mTextState?.visibility = View.VISIBLE
                        mTextState?.text = "返回"
                        mTextState?.setTextColor(
                            ContextCompat.getColor(
                                this@SelectStartAndEndDateDialog.context,
                                R.color.white
                            )
                        )
                        mLinearItem?.setBackgroundResource(R.drawable.shape_ff6600_right_top_bottom_raidus4)
                        mTextDay?.setTextColor(
                            ContextCompat.getColor(
                                this@SelectStartAndEndDateDialog.context,
                                R.color.white
                            )
                        )
                    } else {
                        // INVISIBLE rather than GONE keeps the label's space, so unlabeled cells
                        // keep the same height as labeled ones.
                        mTextState?.visibility = View.INVISIBLE
                        mLinearItem?.setBackgroundResource(R.color.white)
                        if (item.enable) {
                            mTextDay?.setTextColor(
                                ContextCompat.getColor(
                                    this@SelectStartAndEndDateDialog.context,
                                    R.color.color28282c
                                )
                            )
                        } else {
                            mTextDay?.setTextColor(
                                ContextCompat.getColor(
                                    this@SelectStartAndEndDateDialog.context,
                                    R.color.colorC1C1C1
                                )
                            )
                        }
                    }
                }
                // Applied last so it overrides the white background set above, but never on the
                // two end cells, which keep their rounded shapes.
                if (item.selected&&(!item.startDay&&!item.endDay)) {
                   mLinearItem?.setBackgroundResource(R.drawable.shape_16ff6600)
                }
                // Only enabled cells get a click listener; blank cells and disabled days such as
                // today or past days cannot be tapped.
                if (item.enable) {
                    helper?.addOnClickListener(com.zx.zsh.R.id.mLinearItem)
                }
            }

        }


   }

    /**
     * Clears the flags only on the cell marked as departure within the given year and month; other
     * cells keep their flags. Used when the departure moves earlier before a return exists.
     */
    private fun reSetData(years: Int, Month: Int) {
        dateList.forEach {dateListData->
            if (years==dateListData.years&&Month==dateListData.month){
                dateListData.list.forEach {dateData->
                    if (dateData.startDay){
                        dateData.selected=false
                        dateData.startDay=false
                        dateData.endDay=false
                    }
                }

            }
        }
    }
    /**
     * Cells are only ever flagged after selected is set, or together with it, so clearing
     * selected cells removes the whole range.
     */
    private fun reSetAllData() {
        // Walks every month, not only those between departure and return.
        dateList.forEach {dateListData->
            dateListData.list.forEach {dateData->
                if (dateData.selected){
                    dateData.startDay=false
                    dateData.endDay=false
                    dateData.selected=false
                }
            }
        }
    }

    /**
     * Marks every enabled cell from departure to return as selected and adds each to allDay, so
     * both end days are counted. It must run after the end fields are set.
     */
    private fun setGoBackDay(years: Int, Month: Int,day: Int) {
        // Same year: either a range inside one month or a range over several months of that year.
        if (startYear==years){
            if (startMonth==Month){
                dateList.forEach {dateListData->
                   if (startYear==dateListData.years&&startMonth==dateListData.month){
                       dateListData.list.forEach {dateData->
                           if (!(startDay>dateData.day||endDay < dateData.day)) {
                               if (dateData.enable) {
                                   dateData.selected = true
                                   allDay++
                               }
                           }
                       }

                   }
                }

            }else{
                dateList.forEach {dateListData->
                    if (startYear==dateListData.years){
                        // Only months from the departure month through the return month are
                        // scanned; for 2024-3-30 to 2024-4-2 this is March and April.
                        if (startMonth <= dateListData.month&&dateListData.month <= Month) {
                            dateListData.list.forEach {dateData->
                                if (dateListData.month==startMonth){
                                    if (dateData.day >= startDay) {
                                        if (dateData.enable) {
                                            dateData.selected = true
                                            allDay++
                                        }
                                    }
                                }else if (dateListData.month==Month){
                                    // In the return month, days up to and including endDay are
                                    // kept; for the example above, April 1 and 2 together with
                                    // March 30 and 31 give allDay 4.
                                    if ((dateData.day == endDay )|| endDay > dateData.day) {
                                        if (dateData.enable) {
                                            dateData.selected = true
                                            allDay++
                                        }
                                    }
                                }else{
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
        }else{
            // Ranges over several years: step 0 covers the departure year, the last step covers
            // the return year, and the middle steps cover the years in between. Example:
            // 2024-12-30 to 2025-1-2 marks December 30 and 31 at step 0 and January 1 and 2 at
            // step 1, for allDay 4.
            for (i in 0..endYear - startYear){
                if (i==0){
                    dateList.forEach {dateListData->
                        if (dateListData.years==startYear){
                            if (dateListData.month==startMonth){
                                dateListData.list.forEach {dateData->
                                    if (dateData.day>=startDay){
                                        if (dateData.enable) {
                                            dateData.selected = true
                                            allDay++
                                        }
                                    }

                                }
                            }else if (dateListData.month>startMonth){
                                dateListData.list.forEach {dateData->
                                    if (dateData.enable) {
                                        dateData.selected = true
                                        allDay++
                                    }

                                }
                            }

                        }
                    }
                }else if (i==endYear - startYear){
                    dateList.forEach {dateListData->
                        if (dateListData.years==endYear){
                            if (dateListData.month==endMonth){
                                dateListData.list.forEach {dateData->
                                    if (dateData.day<=endDay){
                                        if (dateData.enable) {
                                            dateData.selected = true
                                            allDay++
                                        }
                                    }

                                }
                            }else if (dateListData.month<endMonth){
                                dateListData.list.forEach {dateData->
                                    if (dateData.enable) {
                                        dateData.selected = true
                                        allDay++
                                    }

                                }
                            }

                        }
                    }
                }else{
                    dateList.forEach {dateListData->
                        if (startYear+1<=dateListData.years&&endYear>dateListData.years){
                            dateListData.list.forEach {dateData->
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
}
