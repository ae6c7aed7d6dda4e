/*
 * A booking date-range picker that shows one month at a time as a seven-column grid, lets the user
 * tap a check-in day and then a later check-out day, and returns both dates and a night count to
 * the caller. getMonthDays builds each month's cells once. They are cached in monthMap under a
 * zero-padded "year-MM" key and handed to the adapter, so selection marks survive paging between
 * months. Taps go through initListener, which updates the start and end fields and the cells'
 * select codes: reSetData clears marks and setGoBackDay fills the span across every cached month.
 * The adapter only renders the select code each cell carries.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.CalendarsData
import com.zx.zsh.R

import kotlinx.android.synthetic.main.activity_select_date.*

import java.text.SimpleDateFormat

class SelectDateActivity : BaseActivity(), View.OnClickListener {

    /**
     * Count of cells that setGoBackDay marks as in-between days (select 2). Confirm reports
     * allDay+1 as nights: start March 30 and end April 2 marks the 31st and the 1st, giving 2 and
     * so 3 nights.
     */
    private var allDay :Int = 0
    /**
     * Month and year on screen; the arrow buttons move them one month at a time.
     */
    private var currentMonth :Int = 0
    private var currentYear :Int = 0

    /**
     * Check-out date; endYear zero means no check-out has been picked, which both the confirm
     * button and the tap handler test.
     */
    private var endDay :Int = 0
    private var endMonth :Int = 0
    private var endYear :Int = 0
    /**
     * Today's date, read once in initView; it is the earliest month the back arrow reaches and the
     * day before which cells are disabled.
     */
    private var initDay :Int = 0
    private var initMonth :Int = 0
    private var initYear :Int = 0

    private lateinit var scheduleAdapter: ResCalendarsAdapter

    /**
     * Check-in date; startYear zero means nothing is selected yet.
     */
    private var startDay = 0
    private var startMonth :Int = 0
    private var startYear :Int = 0
    /**
     * Cache of built month cell lists keyed like "2024-03". reSetData and setGoBackDay walk only
     * these entries, so a cell's select mark can only be changed if its month is cached here.
     */
    private var monthMap = HashMap<String,MutableList<CalendarsData>>()

    override fun onClick(v: View?){
        when(v?.id){
            R.id.mTextRight->{
                // Confirm needs a finished range, and a check-out can only be set after a
                // check-in.
                if (endYear!=0&&endMonth!=0&&endDay!=0){
                    val intent = intent
                    // Dates are built from the raw ints, so they are not zero-padded, e.g.
                    // "2024-3-5".
                    intent.putExtra("checkInDate","$startYear-$startMonth-$startDay")
                    intent.putExtra("checkOutDate","$endYear-$endMonth-$endDay")
                    intent.putExtra("night",allDay+1)
                    // Sends the dates back under the companion result code and closes the picker.
                    setResult(ResultCodeDate,intent)
                    finish()
                }else{
                    showError("请选择住店/离店日期")
                }
            }
            R.id.mImageLast->{
                // In today's year the back arrow never goes before the initial month. In a later
                // year it steps back, wrapping January to December of the previous year.
                if (currentYear==initYear){
                    if (currentMonth>initMonth){
                        currentMonth--
                        setGetInterFaceData()
                    }
                }else{
                    if (currentMonth>1){
                        currentMonth--
                        setGetInterFaceData()
                    }else{
                        currentYear--
                        currentMonth = 12
                        setGetInterFaceData()
                    }
                }
                // The back icon turns dark only on the initial month, showing there is no earlier
                // page.
                if (currentYear==initYear&&currentMonth==initMonth){
                    mImageLast.setImageResource(R.mipmap.ic_left_dark)
                }else{
                    mImageLast.setImageResource(R.mipmap.ic_left_light)
                }
            }
            R.id.mImageNext->{
                // December wraps to January of the next year.
                if (currentMonth==12){
                    currentYear++
                    currentMonth = 1
                }else{
                    currentMonth++
                }
                setGetInterFaceData()
                // After moving forward the view is always past the initial month, so the back icon
                // is lit.
                mImageLast.setImageResource(R.mipmap.ic_left_light)
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_select_date
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    /**
     * Order matters: initView creates the adapter and reads today's date, initData needs both to
     * build the first month, and initListener attaches to the adapter.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = "日期选择"
        mTextRight.visibility = View.VISIBLE
        mTextRight.text = "确定"
        mTextRight.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        mTextRight.setOnClickListener(this)
        mImageLast.setOnClickListener(this)
        mImageNext.setOnClickListener(this)
        // Seven columns, one per weekday, matching the leading blanks getMonthDays adds.
        mRecycleCalendar.layoutManager = GridLayoutManager(this,7)
        scheduleAdapter = ResCalendarsAdapter(R.layout.item_start_end_day)
        mRecycleCalendar.adapter = scheduleAdapter
        // Today's date comes from the part of the time string before the space, split on "-". If
        // that part does not have three pieces, the init fields stay zero.
        val nowString = TimeUtils.getNowString()
        val split = nowString.split(" ")
        val split1 = split[0].split("-")
        if (split1.size==3){
            initYear = split1[0].toInt()
            currentYear = initYear
            initMonth = split1[1].toInt()
            currentMonth = initMonth
            initDay = split1[2].toInt()
        }
    }

    private fun initData() {
        // Only the month containing today passes initDay, so its earlier days get disabled; other
        // months pass -1.
        val monthDays =
            getMonthDays(currentYear, currentMonth, if (currentYear ==initYear&&currentMonth==initMonth) initDay else -1)
        
        mTextCurrentDate.text = "${currentYear}年 ${setMonthFirst(currentMonth)}月"
        // Caching this list lets later visits to the month reuse it, marks included, instead of
        // rebuilding it.
        monthMap["$currentYear-${setMonthFirst(currentMonth)}"] = monthDays
        scheduleAdapter.setNewData(monthDays)

    }

    private fun initListener() {
        // Handles taps in three states: nothing picked, only check-in picked, and both picked.
        scheduleAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val data:MutableList<CalendarsData> = adapter.data as MutableList<CalendarsData>
            
            val calendarsData = data[position]
            when(view.id){
                R.id.mLinearItem->{
                    val select = calendarsData.select
                    val checkinDate = calendarsData.checkin_date
                    // Only cells with select 0 to 3 register the click, so blank placeholders with
                    // an empty date never reach this parse.
                    val split = checkinDate.split("-")
                    val currentPickYear = split[0].toInt()
                    val currentPickMonth = split[1].toInt()
                    val currentPickDay = split[2].toInt()
                    if (startYear==0&&endYear==0){
                        allDay = 0
                        calendarsData.select = 1
                        startYear = currentPickYear
                        startMonth = currentPickMonth
                        startDay = currentPickDay
                        // Registers the list under the check-in month so that reSetData and
                        // setGoBackDay, which only walk monthMap, can reach this cell.
                        monthMap["$startYear-${setMonthFirst(startMonth)}"] = data
                        scheduleAdapter.notifyDataSetChanged()
                    }else if (startYear!=0&&endYear==0){
                        // While waiting for check-out, only unselected cells or the check-in cell
                        // are handled; tapping the check-in day again matches neither branch below
                        // and changes nothing.
                        if (select==0||select==1){
                            // A day before check-in replaces it: all marks are cleared and the
                            // tapped day becomes check-in.
                            if (currentPickYear<startYear||(currentPickYear==startYear&&currentPickMonth<startMonth)||
                                (currentPickYear==startYear&&currentPickMonth==startMonth&&currentPickDay<startDay)){
                                allDay = 0
                                reSetData()
                                startYear = currentPickYear
                                startMonth = currentPickMonth
                                startDay = currentPickDay
                                calendarsData.select = 1
                                monthMap["$startYear-${setMonthFirst(startMonth)}"] = data
                                scheduleAdapter.notifyDataSetChanged()
                            }else if (currentPickYear>startYear||(currentPickYear== startYear&&currentPickMonth>startMonth)||
                                (currentPickYear== startYear &&currentPickMonth== startMonth&&currentPickDay> startDay)){
                                endYear = currentPickYear
                                endMonth = currentPickMonth
                                endDay = currentPickDay
                                calendarsData.select = 3
                                monthMap["$endYear-${setMonthFirst(endMonth)}"] = data
                                setGoBackDay()
                                scheduleAdapter.notifyDataSetChanged()
                            }
                        }
                    }else if (startYear!=0&&endYear!=0){
                        // With a full range, any tap starts over. Marks are cleared, the tapped
                        // day becomes check-in, and the end fields return to zero so the next tap
                        // picks check-out.
                        allDay = 0
                        reSetData()
                        startYear = currentPickYear
                        startMonth = currentPickMonth
                        startDay = currentPickDay
                        calendarsData.select = 1
                        endYear = 0
                        endMonth = 0
                        endDay = 0
                        scheduleAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Zero-pads to two digits, e.g. 3 gives "03" and 12 gives "12"; used for monthMap keys, the
     * title and the millis strings.
     */
    private fun setMonthFirst(month: Int):String{
        return if (month<10){
            "0${month}"
        }else{
            month.toString()
        }
    }

    /**
     * Returns every selection mark (1, 2, 3) in every cached month to 0, leaving placeholders (-1)
     * and disabled past days (-2) unchanged.
     */
    private fun reSetData(){
        for (map in monthMap.entries){
            val key = map.key
            val pickDays = map.value
            for (day in pickDays){
                if (day.select==1||day.select==2||day.select==3){
                    day.select = 0
                }
            }
            // Putting an existing key only replaces its value, so the HashMap iteration is not
            // disturbed.
            monthMap[key] = pickDays
        }
    }

    /**
     * Marks with select 2, and counts in allDay, each selectable day strictly between check-in and
     * check-out. Only cached months are walked, but the arrows move one month at a time, so every
     * month from check-in to check-out has been shown and cached by then.
     */
    private fun setGoBackDay(){
        for (map in monthMap.entries){
            val key = map.key
            val listDay = map.value
            val analyzeDate = key.split("-")
            // months counted from year 0, so ranges across a year boundary still match
            val keyMonths = analyzeDate[0].toInt()*12+analyzeDate[1].toInt()
            // Keeps only months inside the start-to-end span, e.g. start in 2024-12 gives 24300
            // and end in 2025-01 gives 24301.
            if (keyMonths>=startYear*12+startMonth&&keyMonths<=endYear*12+endMonth){
                for (day in listDay){
                    val dayTime = day.checkin_date
                    // Placeholder cells have an empty date and are skipped.
                    if (dayTime.isNotEmpty()){
                        val startMillis = TimeUtils.string2Millis("$startYear-${setMonthFirst(startMonth)}-${setMonthFirst(startDay)} 00:00:00")
                        val endMillis = TimeUtils.string2Millis("$endYear-${setMonthFirst(endMonth)}-${setMonthFirst(endDay)} 00:00:00")
                        val compareTime = TimeUtils.string2Millis("$dayTime 00:00:00")
                        // startMillis+1 <= compareTime means later than check-in midnight,
                        // endMillis > compareTime excludes the check-out day, and select 0 skips
                        // cells already marked or disabled.
                        if (startMillis+1<=compareTime&&endMillis>compareTime&&day.select==0){
                                allDay++
                                day.select = 2
                            }
                        }
                    }
                }
            monthMap[key] = listDay
            }
    }

    /**
     * A cached month is shown with its existing marks; otherwise initData builds, caches and shows
     * it.
     */
    private fun setGetInterFaceData(){

            
            if (monthMap.containsKey("$currentYear-${setMonthFirst(currentMonth)}")){
                mTextCurrentDate.text = "${currentYear}年 ${setMonthFirst(currentMonth)}月"

                scheduleAdapter.setNewData(monthMap["$currentYear-${setMonthFirst(currentMonth)}"])
            }else{
                initData()
            }
        
    }

    /**
     * Builds one month's cells: blank placeholders for the weekday offset, then one select-0 cell
     * per day with a boolean derived from day. Past days of the initial month are then switched to
     * -2.
     */
    private fun getMonthDays(years: Int, month: Int, day: Int):MutableList<CalendarsData>{

        val dayList = mutableListOf<CalendarsData>()
        // The grid starts on Sunday: a month whose 1st is Sunday gets no blanks, Monday one, and
        // so on up to six for Saturday.
        val chineseWeek =
            TimeUtils.getChineseWeek("$years-$month-01", SimpleDateFormat("yyyy-MM-dd"))
        when(chineseWeek){
            "周一"->{
                addEmptyData(1,dayList)
            }
            "周日"->{
            }
            "周二"->{
                addEmptyData(2,dayList)
            }
            "周三"->{
                addEmptyData(3,dayList)
            }
            "周四"->{
                addEmptyData(4,dayList)
            }
            "周五"->{
                addEmptyData(5,dayList)
            }
            "周六"->{
                addEmptyData(6,dayList)
            }
        }
        // day is positive only for the month holding today.
        if (day>0){
            for (dayIndex in 1 .. 28){
                // For days 1–28 the flag works out to dayIndex > day; with day 15, days 16–28 get
                // true and 1–15 false.
                dayList.add(CalendarsData("$years-$month-$dayIndex",day!=dayIndex&&(day-1)<dayIndex,0))
            }
            if (month==2){
                // Gregorian leap test: 2024 and 2000 get a 29th, 1900 does not.
                if (years%400==0||(years%4==0&&years%100!=0)){
                    dayList.add(CalendarsData("$years-$month-29",day!=29,0))
                }
            }else{
                // April, June, September and November get 30 days; the other non-February months
                // get 31.
                if(month==4||month==6||month==9||month==11) {
                    dayList.add(CalendarsData("$years-$month-29",day!=29&&(day-1)<29,0))
                    dayList.add(CalendarsData("$years-$month-30",day!=30,0))
                }else{
                    dayList.add(CalendarsData("$years-$month-29",day!=29&&(day-1)<29,0))
                    dayList.add(CalendarsData("$years-$month-30",day!=30&&(day-1)<30,0))
                    dayList.add(CalendarsData("$years-$month-31",day!=31,0))
                }
            }
        }else{
            for (dayIndex in 1 .. 28){
                dayList.add(CalendarsData("$years-$month-$dayIndex", true, 0))
            }
            if (month==2){
                if (years%400==0||(years%4==0&&years%100!=0)){
                    dayList.add(CalendarsData("$years-$month-29", true, 0))
                }
            }else{
                if(month==4||month==6||month==9||month==11) {
                    dayList.add(CalendarsData("$years-$month-29", true, 0))
                    dayList.add(CalendarsData("$years-$month-30", true, 0))
                }else{
                    dayList.add(CalendarsData("$years-$month-29", true, 0))
                    dayList.add(CalendarsData("$years-$month-30", true, 0))
                    dayList.add(CalendarsData("$years-$month-31", true, 0))
                }
            }
        }
        // In the initial month, selectable days before today become -2. The select==0 test runs
        // first, so placeholders with empty dates are never split.
        if (currentYear ==initYear&&currentMonth==initMonth){
            for (index in dayList){
                if (index.select==0&&index.checkin_date.split("-")[2].toInt()<initDay){
                    index.select = -2
                }

            }
        }
        return dayList
    }

    /**
     * Appends num blank cells with an empty date and select -1, which the adapter draws invisible
     * and unclickable.
     */
    private fun addEmptyData(num: Int, dayList: MutableList<CalendarsData>) {
        for (index in 1..num) {
            dayList.add(CalendarsData("", false,-1))
        }
    }

    /**
     * Renders each cell only from its select code. Codes 0 to 3 enable the cell and register
     * mLinearItem as a child click, which is how initListener receives taps; -1 and -2 disable it.
     */
    private inner class ResCalendarsAdapter(layoutResId: Int) :
        BaseQuickAdapter<CalendarsData, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder?, item: CalendarsData?) {

            if (item!=null){
                val checkin_date = item.checkin_date
                val layoutItem = helper?.getView<LinearLayout>(R.id.mLinearItem)
                val split = checkin_date?.split("-")
                // A placeholder's empty date splits into one piece, so no day number is set.
                if (split!=null&&split.size==3){
                    helper?.setText(R.id.mTextDay, split[2])
                }
                val mTextState = helper?.getView<TextView>(R.id.mTextState)
                val mTextDay = helper?.getView<TextView>(R.id.mTextDay)
                when(item.select){
                    -2->{ //不能选择的时间
                        mTextDay?.setTextColor(ContextCompat.getColor(mContext, R.color.colorC1C1C1))
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.INVISIBLE
                        layoutItem?.setBackgroundResource(R.color.white)
                        helper?.setEnabled(R.id.mLinearItem,false)
                    }
                    -1->{ //空白占位时间
                        mTextDay?.visibility = View.INVISIBLE
                        mTextState?.visibility = View.INVISIBLE
                        layoutItem?.setBackgroundResource(R.color.white)
                        helper?.setEnabled(R.id.mLinearItem,false)
                    }
                    0->{ //未点击的可以点击的时间选择
                        layoutItem?.setBackgroundResource(R.color.white)
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.INVISIBLE
                        mTextDay?.setTextColor(ContextCompat.getColor(mContext, R.color.color666666))
                        helper?.setEnabled(R.id.mLinearItem,true)?.addOnClickListener(R.id.mLinearItem)
                    }
                    1->{ //点击的第一个日期的样式改变
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE
                        mTextState?.text = "入住"
                        mTextState?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        layoutItem?.setBackgroundResource(R.drawable.shape_ff6600_left_top_bottom_radius4)
                        mTextDay?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        helper?.setEnabled(R.id.mLinearItem,true)?.addOnClickListener(R.id.mLinearItem)
                    }
                    2->{ //已经确定的住店天数
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE
                        mTextState?.visibility = View.INVISIBLE
                        layoutItem?.setBackgroundResource(R.drawable.shape_16ff6600)
                        helper?.setEnabled(R.id.mLinearItem,true)?.addOnClickListener(R.id.mLinearItem)
                    }
                    3->{ //点击的最后一个日期样式的改变
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE
                        mTextState?.text = "离店"
                        mTextState?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        layoutItem?.setBackgroundResource(R.drawable.shape_ff6600_right_top_bottom_raidus4)
                        mTextDay?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        helper?.setEnabled(R.id.mLinearItem,true)?.addOnClickListener(R.id.mLinearItem)
                    }
                }
            }

        }

    }

    companion object {
        /**
         * Result code passed to setResult along with the chosen dates.
         */
        const val ResultCodeDate = 3002
    }
}
