/*
 * Shows a month-grid calendar of room availability and prices, lets the user pick a check-in and
 * check-out date, and returns the dates, night count and per-night prices as the activity result.
 * Each month is fetched from DistributionApi.getResSchedule, padded so day 1 sits under its
 * weekday, and cached in monthMap under a "yyyy-MM" key. The cached ResCalendarsData objects are
 * the same ones the adapter shows, so their select field is the shared selection state: the tap
 * listener and the range helpers change it, and the adapter draws from it. initView must run
 * before initData, because the request needs id, type and the current month.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.ResCalendarsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.util.MyUtils

//入住日期选择
class CheckInDateSelectActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Result code passed to setResult on confirm; the calling screen reads the extras put on
         * this activity's own intent.
         */
        const val ResultCodeDate = 3002
    }

    /**
     * Start and end date parts; a year of 0 means "not chosen", and the tap listener picks its
     * branch from whether startYear and endYear are 0.
     */
    private var startYear = 0
    private var startMonth = 0
    private var startDay = 0
    private var endYear = 0
    private var endMonth = 0
    private var endDay = 0

    private lateinit var scheduleAdapter: ResCalendarsAdapter
    private var isDistribution = false
    private var type = ""
    private var id: String = ""
    /**
     * Today's date, read in initView; the back arrow never moves before initYear/initMonth.
     */
    private var initYear = 0
    private var initMonth = 0
    private var initDay = 0
    /**
     * Month currently shown; it is also the key for the request and the cache.
     */
    private var currentYear = 0
    private var currentMonth = 0
    /**
     * Written by the adapter whenever it draws the select == 1 cell, and used on confirm when only
     * a check-in date was picked.
     */
    private var startPrice: Double = 0.0

    /**
     * Key is year plus zero-padded month, e.g. month 3 gives "...-03"; values are the same lists
     * the adapter holds, so select changes made through the adapter also show up here.
     */
    private var monthMap = HashMap<String, List<ResCalendarsData>>()

    private var allPrice = 0.0 //入住总价格
    /**
     * Counts the cells that setGoBackDay marks as middle days; the "night" extra is allDay + 1,
     * which adds the check-in night.
     */
    private var allDay = 0 //入住几晚
    /**
     * The check-in day's price is inserted at index 0 and middle days are appended after it; the
     * check-out day has no price entry.
     */
    private var priceList = ArrayList<String>() //入住日期每天的价格

    override fun getContentId() = R.layout.activity_check_in_date_select

    override fun getToolbar(): Toolbar? {
        return findViewById<Toolbar>(R.id.toolbar)
    }

    /**
     * Order matters: initView reads the extras and today's date, which initData needs for its
     * request, and initListener needs the adapter that initView creates.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<Toolbar>(R.id.toolbar).background =
            ContextCompat.getDrawable(this, R.color.white)

        findViewById<TextView>(R.id.mTextTitle).text = "日期选择"

        findViewById<TextView>(R.id.mTextRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTextRight).text = "确定"
        findViewById<TextView>(R.id.mTextRight).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorAccent
            )
        )
        findViewById<TextView>(R.id.mTextRight).setOnClickListener(this)

        findViewById<ImageView>(R.id.mImageLast).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageNext).setOnClickListener(this)

        // Seven columns give one week per row, so the padding cells from addEmptyDayData shift day
        // 1 into the right weekday column.
        findViewById<RecyclerView>(R.id.mRecycleCalendar).layoutManager =
            GridLayoutManager(this, 7)
        scheduleAdapter = ResCalendarsAdapter(R.layout.item_start_end_day)
        findViewById<RecyclerView>(R.id.mRecycleCalendar).adapter = scheduleAdapter

        // Both extras are required; with `!!`, a missing one throws a NullPointerException here.
        id = intent.getStringExtra("id")!!
        type = intent.getStringExtra("type")!!

        // getNowString uses the "yyyy-MM-dd HH:mm:ss" pattern by default, so the date part splits
        // into year, month and day; if it does not give three parts, all the init fields stay 0.
        val currentData = TimeUtils.getNowString().split(" ")[0].split("-")
        if (currentData.size == 3) {
            initYear = currentData[0].toInt()
            currentYear = initYear
            initMonth = currentData[1].toInt()
            currentMonth = initMonth
            initDay = currentData[2].toInt()
        }
        // Chooses which price is shown and returned: price when true, purchase_price otherwise.
        isDistribution = intent.getBooleanExtra("isDistribution", false)
    }

    /**
     * Loads the month in currentYear/currentMonth. The header is updated even when the result is
     * empty. An empty or null result is shown as an empty grid and is not cached, so coming back
     * to that month fetches it again.
     */
    private fun initData() {
        runRxLoading(
            (NetWorkHelper.instance()
                .createApi(DistributionApi::class.java)
                .getResSchedule(
                    type,
                    id,
                    "$currentYear-${
                        setMonthFirst(currentMonth)
                    }"
                ))
        ) { t: List<ResCalendarsData>? ->
            findViewById<TextView>(R.id.mTextCurrentDate).text =
                "${currentYear}年 ${setMonthFirst(currentMonth)}月"
            if (t != null && t.isNotEmpty()) {
                // The first entry's week is taken as the number of blank cells before day 1; the
                // cast assumes the returned list can be changed, since padding is inserted into
                // it.
                val list =
                    addEmptyDayData(
                        t[0].week,
                        t as MutableList<ResCalendarsData>
                    )
                monthMap["$currentYear-${setMonthFirst(currentMonth)}"] = list
                scheduleAdapter.setNewData(list)
            } else {
                scheduleAdapter.setNewData(ArrayList<ResCalendarsData>())
            }
        }
    }

    private fun initListener() {
        // A three-state picker keyed on startYear/endYear: nothing chosen, only check-in chosen,
        // or both chosen. Only enabled cells that registered mLinearItem in the adapter reach this
        // listener, so padding and no-room cells never do.
        scheduleAdapter.setOnItemChildClickListener { adapter, view, position ->
            val currentMonthScheduleData = adapter.data as List<ResCalendarsData>
            val currentClickData = currentMonthScheduleData[position]
            when {
                view.id == R.id.mLinearItem -> {

                    val select = currentClickData.select //select = 0可以选择但不能入住 select = 1入住 select = 2中间点 select=3离店

                    // checkin_date is split as "yyyy-MM-dd"; padding cells, whose date is empty,
                    // cannot be tapped, so the toInt calls only see real dates.
                    val currentData = currentClickData.checkin_date.split("-")

                    val currentDataYear = currentData[0].toInt()
                    val currentDataMonth = currentData[1].toInt()
                    val currentDay = currentData[2].toInt()
                    // First tap: this date becomes check-in. The price list and night count start
                    // over.
                    if (startYear == 0 && endYear == 0) {
                        //设置入住日期
                        allDay = 0
                        priceList.clear()
                        currentClickData.select = 1
                        startYear = currentDataYear
                        startMonth = currentDataMonth
                        startDay = currentDay
                        // Stores the shown list under the check-in month so the range scans in
                        // getCenterDataIsNoSchedule and setGoBackDay include it.
                        monthMap[startYear.toString() + "-" + setMonthFirst(startMonth)] =
                            currentMonthScheduleData
                        scheduleAdapter.notifyDataSetChanged()
                    } else if (startYear != 0 && endYear == 0) {
                        // Only free (0) or check-in (1) cells react while a check-out date is
                        // pending. Tapping the check-in day itself matches neither date comparison
                        // below, so nothing happens.
                        if (select == 0 || select == 1) {
                            //1.先设置离店日期
                            if (currentDataYear < startYear || (currentDataYear == startYear && currentDataMonth < startMonth) || (currentDataYear == startYear && currentDataMonth == startMonth && currentDay < startDay)) {
                                allDay = 0
                                priceList.clear()
                                reSetData()
                                startYear = currentDataYear
                                startMonth = currentDataMonth
                                startDay = currentDay
                                currentClickData.select = 1
                                monthMap[startYear.toString() + "-" + setMonthFirst(startMonth)] =
                                    currentMonthScheduleData
                                scheduleAdapter.notifyDataSetChanged()
                            } else if (currentDataYear > startYear || (currentDataYear == startYear && currentDataMonth > startMonth) || (currentDataYear == startYear && currentDataMonth == startMonth && currentDay > startDay)) {
                                endYear = currentDataYear
                                endMonth = currentDataMonth
                                endDay = currentDay
                                // If no day inside the range is blocked, mark check-out and fill
                                // the middle days. Otherwise clear the marks and make the tapped
                                // date the new check-in, without a check-out.
                                if (getCenterDataIsNoSchedule()) {
                                    currentClickData.select = 3
                                    monthMap[endYear.toString() + "-" + setMonthFirst(endMonth)] =
                                        currentMonthScheduleData
                                    setGoBackDay()
                                } else {
                                    reSetData()
                                    startYear = currentDataYear
                                    startMonth = currentDataMonth
                                    startDay = currentDay
                                    currentClickData.select = 1
                                    endYear = 0
                                    endMonth = 0
                                    endDay = 0
                                }
                                scheduleAdapter.notifyDataSetChanged()
                            }
                        }
                    } else if (startYear != 0 && endYear != 0) {
                        allDay = 0
                        priceList.clear()
                        //1.已经有了入住日期，再次点击才重置
                        reSetData()
                        startYear = currentDataYear
                        startMonth = currentDataMonth
                        startDay = currentDay
                        currentClickData.select = 1
                        endYear = 0
                        endMonth = 0
                        endDay = 0
                        scheduleAdapter.notifyDataSetChanged()
                    }
                    if (startYear != 0 && endYear != 0) {
                    }
                }
            }
        }
    }

    /**
     *
     *  week:月份第一天前需要补的空白天数 月时间对齐
     */
    private fun addEmptyDayData(
        week: Int,
        dataList: MutableList<ResCalendarsData>?
    ): MutableList<ResCalendarsData> {
        // Days with can_order == 0 become -2, which the adapter draws as greyed, disabled "no
        // room" cells.
        dataList?.forEach {
            if (it.can_order==0) {
                it.select = -2
            }
        }
        (1..week).forEach {
            dataList!!.add(0, ResCalendarsData("", -1, 0, 0.0,0.0,0,0,0,"",0,"",0,-1))
        }
        return dataList!!
    }


    /**
     * Pads a month (or a day) to two digits, e.g. 3 becomes "03" and 11 stays "11"; every monthMap
     * key is built with it, so lookups only match when it is used.
     */
    private fun setMonthFirst(month: Int): String {
        return if (month < 10) {
            "0" + month
        } else {
            month.toString()
        }
    }

    /**
     * Sets the check-in, middle and check-out marks (1, 2, 3) back to 0 in every cached month;
     * blank (-1) and no-room (-2) cells keep their state.
     */
    private fun reSetData() {
        monthMap.entries.forEach {
            val key = it.key
            val currentMonthScheduleData: List<ResCalendarsData> = it.value
            currentMonthScheduleData.forEach { scheduleData ->
                if (scheduleData.select == 1 || scheduleData.select == 2 || scheduleData.select == 3) {
                    scheduleData.select = 0
                }
            }
            monthMap[key] = currentMonthScheduleData
        }
    }

    /**
     * Returns false if any real day strictly after check-in and before check-out has a negative
     * select, i.e. has no room. Only cached months whose year*12+month lies between the start and
     * end months are scanned.
     */
    private fun getCenterDataIsNoSchedule(): Boolean {
        monthMap.entries.forEach {
            val key = it.key
            val currentMonthScheduleData: List<ResCalendarsData> = it.value
            val keyArr = key.split("-")
            // 按年*12+月比较，跨年时月份也能正确落在区间内
            val keyMonth = keyArr[0].toInt() * 12 + keyArr[1].toInt()
            if (keyMonth >= startYear * 12 + startMonth && keyMonth <= endYear * 12 + endMonth) {
                currentMonthScheduleData.forEach { itScheduleData ->
                    val date: String = itScheduleData.checkin_date
                    if (date.isNotEmpty()) {
                        val start = TimeUtils.string2Millis(
                            "$startYear-${setMonthFirst(startMonth)}-${
                                setMonthFirst(startDay)
                            } 00:00:00"
                        )
                        val end = TimeUtils.string2Millis(
                            "$endYear-${setMonthFirst(endMonth)}-${
                                setMonthFirst(endDay)
                            } 00:00:00"
                        )
                        val d = TimeUtils.string2Millis("$date 00:00:00")
                        // start + 1 > d means d is on or before check-in, and end <= d means on or
                        // after check-out; e.g. check-in on the 10th and check-out on the 13th
                        // checks only the 11th and 12th.
                        if ((start + 1) > d || end <= d) {
                            //不是中间日期
                        } else {
                            if (itScheduleData.select < 0) {
                                //中间点数据异常
                                return false
                            }
                        }
                    }
                }
            }
        }
        return true
    }


    /**
     * Marks the days between check-in and check-out as middle (2), counts them in allDay and
     * collects their prices. It uses the same month window and day comparison as
     * getCenterDataIsNoSchedule, so it should be called only after that check passes.
     */
    private fun setGoBackDay() {
        monthMap.entries.forEach {
            val key = it.key
            val currentMonthScheduleData: List<ResCalendarsData> = it.value
            val keyArr = key.split("-")
            // 按年*12+月比较，跨年时月份也能正确落在区间内
            val keyMonth = keyArr[0].toInt() * 12 + keyArr[1].toInt()
            if (keyMonth >= startYear * 12 + startMonth && keyMonth <= endYear * 12 + endMonth) {
                currentMonthScheduleData.forEach { itScheduleData ->
                    val date: String = itScheduleData.checkin_date
                    if (date.isNotEmpty()) {
                        val start = TimeUtils.string2Millis(
                            "$startYear-${setMonthFirst(startMonth)}-${
                                setMonthFirst(startDay)
                            } 00:00:00"
                        )
                        val end = TimeUtils.string2Millis(
                            "$endYear-${setMonthFirst(endMonth)}-${
                                setMonthFirst(endDay)
                            } 00:00:00"
                        )
                        val d = TimeUtils.string2Millis("$date 00:00:00")
                        if ((start + 1) > d || end <= d) {
                            //不是中间日期，入住当天的价格放在最前面
                            if (d == start) {
                                priceList.add(
                                    0,
                                    if (isDistribution) itScheduleData.price.toString() else itScheduleData.purchase_price.toString()
                                )
                            }
                        } else {
                            // Only free cells become middle days, so a repeated call does not
                            // count or price a day twice.
                            if (itScheduleData.select == 0) {
                                allDay += 1
                                itScheduleData.select = 2
                                priceList.add(
                                    if (isDistribution) itScheduleData.price.toString() else itScheduleData.purchase_price.toString()
                                )
                            }
                        }
                    }
                }
            }
            monthMap[key] = currentMonthScheduleData
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextRight -> {
                // Confirm needs at least a check-in date; otherwise an error is shown and the
                // screen stays open.
                if (startYear != 0 && startMonth != 0 && startDay != 0) {
                    // With no check-out date, the next day is offered as check-out in a dialog,
                    // and the result is only sent if the user confirms it.
                    if (endYear == 0 && endMonth == 0 && endDay == 0) {
                        //只选了入住日期时，默认第二天离店
                        val dataStr = "$startYear-$startMonth-$startDay"
                        val endTime =
                            TimeUtils.string2Millis("$dataStr 00:00:00") + 1000 * 60 * 60 * 24
                        val endDataArr =
                            TimeUtils.millis2String(endTime).split(" ")
                        Log.d("chh", "allDay:$allDay priceList:${priceList.size}")
                        XPopup.Builder(this)
                            .asCustom(
                                CenterSureDialog(
                                    this,
                                    "确认${endDataArr[0]}离店？",
                                    "",
                                    ""
                                ).callBack {
                                    val endDataSub: List<String> =
                                        endDataArr[0].split("-")
                                    endYear = endDataSub[0].toInt()
                                    endMonth = endDataSub[1].toInt()
                                    endDay = endDataSub[2].toInt()
                                    // priceList was cleared when check-in was chosen, so it ends
                                    // up holding just the check-in price, and allDay + 1 gives one
                                    // night.
                                    priceList.add(startPrice.toString())
                                    // The dates are returned without zero padding, as
                                    // year-month-day joined by hyphens.
                                    intent.putExtra("checkInDate", "$startYear-$startMonth-$startDay")
                                    intent.putExtra("checkOutDate", "$endYear-$endMonth-$endDay")
                                    intent.putExtra("night", allDay + 1)
                                    intent.putExtra("priceList", priceList)
                                    setResult(ResultCodeDate, intent)
                                    finish()
                                }
                            ).show()
                    } else {
                        intent.putExtra("checkInDate", "$startYear-$startMonth-$startDay")
                        intent.putExtra("checkOutDate", "$endYear-$endMonth-$endDay")
                        intent.putExtra("night", allDay + 1)
                        intent.putExtra("priceList", priceList)
                        setResult(ResultCodeDate, intent)
                        finish()
                    }
                } else {
                    showError("请选择住店日期")
                }
            }
            R.id.mImageLast -> {
                // Going back stops at today's month: in the starting year the month only goes down
                // while it is after initMonth, and in later years January goes back to December of
                // the year before.
                if (currentYear == initYear) {
                    if (currentMonth > initMonth) {
                        --currentMonth
                        setGetInterFaceData()
                    }
                } else {
                    if (currentMonth > 1) {
                        --currentMonth
                        setGetInterFaceData()
                    } else {
                        --currentYear
                        currentMonth = 12
                        setGetInterFaceData()
                    }
                }
                // The dark arrow marks that the earliest month is shown.
                if (currentYear == initYear && currentMonth == initMonth) {
                    findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_dark)
                } else {
                    findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
                }
            }
            R.id.mImageNext -> {
                // Forward has no upper limit; December goes to January of the next year, so going
                // back is then possible again.
                if (currentMonth == 12) {
                    ++currentYear
                    currentMonth = 1
                } else {
                    ++currentMonth
                }
                setGetInterFaceData()
                findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
            }
        }

    }

    /**
     * A cached month is shown straight from monthMap, keeping its selection marks; otherwise
     * initData fetches it and caches it if it is not empty.
     */
    private fun setGetInterFaceData() {
        if (monthMap.containsKey("$currentYear-${setMonthFirst(currentMonth)}")) {
            findViewById<TextView>(R.id.mTextCurrentDate).text =
                "${currentYear}年 ${setMonthFirst(currentMonth)}月"
            scheduleAdapter.setNewData(monthMap["$currentYear-${setMonthFirst(currentMonth)}"])
        } else {
            initData()
        }
    }

    @SuppressLint("SetTextI18n")
    private inner class ResCalendarsAdapter(layoutResId: Int) :
        BaseQuickAdapter<ResCalendarsData, BaseViewHolder>(layoutResId) {

        /**
         * Cells are recycled, so each select branch resets the visibility, colours, background and
         * enabled state it relies on. The day number and price text are only set for entries whose
         * date splits into three parts.
         */
        override fun convert(helper: BaseViewHolder?, item: ResCalendarsData?) {
            item?.let {
                val dateInfo = it.checkin_date?.split("-")
                if (dateInfo != null && dateInfo.size == 3) {
                    helper?.setText(R.id.mTextDay, dateInfo[2])
                        ?.setText(R.id.mTextState, "￥" + MyUtils.doubleTrans(if (isDistribution) item.price else item.purchase_price))
                }
                val mTextState = helper?.getView<TextView>(R.id.mTextState)
                val mTextDay = helper?.getView<TextView>(R.id.mTextDay)
                val mLinearItem = helper?.getView<LinearLayout>(R.id.mLinearItem)
                // select codes: -2 no room, -1 padding, 0 free, 1 check-in, 2 middle day, 3
                // check-out; any other value only resets the background.
                when (it.select) {
                    // 不能选择 -1表示没有数据 -2表示无房
                    -2 -> {
                        mTextDay?.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.colorC1C1C1
                            )
                        )
                        mTextDay?.visibility = View.VISIBLE

                        mTextState?.visibility = View.INVISIBLE

                        mLinearItem?.setBackgroundResource(R.color.white)
                        helper?.setEnabled(R.id.mLinearItem, false)
                    }
                    // 不能选择 -1表示没有数据 -2表示无房
                    -1 -> {
                        mTextDay?.visibility = View.INVISIBLE
                        mTextState?.visibility = View.INVISIBLE
                        mLinearItem?.setBackgroundResource(R.color.white)
                        helper?.setEnabled(R.id.mLinearItem, false)
                    }
                    0 -> {
                        mLinearItem?.setBackgroundResource(R.color.white)

                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE

                        mTextDay?.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.color666666
                            )
                        )
                        // A cell that was check-in or check-out before shows its price again.
                        mTextState?.setTextColor(ContextCompat.getColor(mContext, R.color.colorFF6600))

                        // Registering mLinearItem as a child click is what sends taps on this cell
                        // to the listener in initListener.
                        helper?.setEnabled(R.id.mLinearItem, true)
                            ?.addOnClickListener(R.id.mLinearItem)
                    }
                    //入住日期选择
                    1 -> {
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE

                        // Replaces the price text set above with a label; a later redraw as state
                        // 0 rebinds the price, because the date branch runs first.
                        mTextState?.text = "入住"
                        mTextState?.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.white
                            )
                        )
                        mLinearItem?.setBackgroundResource(R.drawable.shape_ff6600_left_top_bottom_radius4)
                        mTextDay?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        helper?.setEnabled(R.id.mLinearItem, true)
                            ?.addOnClickListener(R.id.mLinearItem)
                        // Drawing this cell records the check-in price that onClick returns when
                        // no check-out date is picked.
                        startPrice = if (isDistribution) item.price else item.purchase_price
                    }
                    //已选择日期
                    2 -> {
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE
                        // Middle days keep their price text and get only a tinted background.
                        mLinearItem?.setBackgroundResource(R.drawable.shape_16ff6600)
                        helper?.setEnabled(R.id.mLinearItem, true)
                            ?.addOnClickListener(R.id.mLinearItem)
                    }
                    //离店日期
                    3 -> {
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE

                        mTextState?.text = "离店"
                        mTextState?.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.white
                            )
                        )
                        mLinearItem?.setBackgroundResource(R.drawable.shape_ff6600_right_top_bottom_raidus4)
                        mTextDay?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        helper?.setEnabled(R.id.mLinearItem, true)
                            ?.addOnClickListener(R.id.mLinearItem)
                    }
                    else -> {
                        mLinearItem?.setBackgroundResource(R.color.white)
                    }
                }

            }
        }

    }
}
