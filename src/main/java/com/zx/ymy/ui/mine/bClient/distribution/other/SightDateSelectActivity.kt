/*
 * Lets the user pick a check-in and check-out date on a seven-column month calendar and returns
 * them, the night count and the per-night prices to the calling screen. Each month's day list is
 * cached in monthMap under a "yyyy-MM" key. The same ResCalendarsData objects carry the select
 * state that the adapter draws: -1 blank, -2 unavailable, 0 free, 1 check-in, 2 in between, 3
 * check-out. A tap on a day goes through initListener, which moves the start and end fields and
 * calls getCenterDataIsNoSchedule and setGoBackDay to check and fill the range across all cached
 * months. The arrows page months but never before today's, and the confirm button reads the fields
 * and priceList, offering the next day as check-out when only a check-in exists.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.ResCalendarsData
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_sight_date_select.*

class SightDateSelectActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Result code passed to setResult on both confirm paths; the caller must match it to read
         * the date extras.
         */
        const val ResultCodeDate = 3002
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Previous month never goes earlier than today's month; in a later year, January wraps
            // to December of the year before.
            R.id.mImageLast -> {
                if (currentYear == initYear) {
                    if (currentMonth > initMonth) {
                        currentMonth--
                        setGetInterFaceData()
                    }
                } else {
                    if (currentMonth > 1) {
                        currentMonth--
                        setGetInterFaceData()
                    } else {
                        currentYear--
                        currentMonth = 12
                        setGetInterFaceData()
                    }
                }
                // The left arrow is dark only on today's month, where it stops moving; e.g. with
                // today in 2020-09, going back from 2020-10 lands on 2020-09 and darkens it.
                if (currentYear == initYear && currentMonth == initMonth) {
                    mImageLast.setImageResource(R.mipmap.ic_left_dark)
                } else {
                    mImageLast.setImageResource(R.mipmap.ic_left_light)
                }

            }
            R.id.mImageNext -> {
                // Next month has no upper limit and December rolls over to January of the next
                // year; the view is then past today's month, so the left arrow is always lit.
                if (currentMonth == 12) {
                    currentYear++
                    currentMonth = 1
                } else {
                    currentMonth++
                }
                setGetInterFaceData()
                mImageLast.setImageResource(R.mipmap.ic_left_light)
            }
            R.id.mTextRight -> {
                // Zero is the unset value for all six start and end fields, so a zero here means
                // no check-in has been picked.
                if (startYear == 0 || startMonth == 0 || startDay == 0) {
                    showError("请选择住店日期")
                    return
                }
                // Any nonzero end field counts as a chosen range. night is allDay + 1 because
                // allDay counts only the days strictly between check-in and check-out: check-in on
                // the 10th and check-out on the 13th give allDay 2 and night 3. The dates are sent
                // without zero padding, e.g. 2020-9-8.
                if (endYear != 0 || endMonth != 0 || endDay != 0) {
                    intent.putExtra("checkInDate", "$startYear-$startMonth-$startDay")
                    intent.putExtra("checkOutDate", "$endYear-$endMonth-$endDay")
                    intent.putExtra("night", allDay + 1)
                    intent.putExtra("priceList", priceList)
                    setResult(ResultCodeDate, intent)
                    finish()
                } else {
                    // With only a check-in, check-out is offered as the next calendar day:
                    // midnight of the start plus 86,400,000 ms, formatted back and cut at the
                    // space to its date part. A start of 2020-9-30 proposes 2020-10-01.
                    val startDate = "$startYear-$startMonth-$startDay"
                    val goBackTime: Long =
                        TimeUtils.string2Millis("$startDate 00:00:00") + (1000.toLong() * 60 * 60 * 24) //第二天的时间
                    val goBackStrTime = TimeUtils.millis2String(goBackTime).split(" ")
                    Log.d("chh", "allDay:$allDay priceList:${priceList.size}")
                    XPopup.Builder(this)
                        .asCustom(CenterSureDialog(this, "确认${goBackStrTime[0]}离店？", "", "").callBack {
                            // The end fields are set only when the dialog is confirmed. allDay is
                            // 0 while no check-out is set, so night is 1, and priceList gets the
                            // single startPrice that the adapter recorded when it drew the
                            // check-in cell.
                            val iterator = goBackStrTime[0].split("-")
                            endYear = iterator[0].toInt()
                            endMonth = iterator[1].toInt()
                            endDay = iterator[2].toInt()
                            priceList.add("$startPrice")
                            intent.putExtra("checkInDate", "$startYear-$startMonth-$startDay")
                            intent.putExtra("checkOutDate", "$endYear-$endMonth-$endDay")
                            intent.putExtra("night", allDay + 1)
                            intent.putExtra("priceList", priceList)
                            setResult(ResultCodeDate, intent)
                            finish()
                        })
                        .show()
                }
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    // initView must run first: it creates scheduleAdapter and sets the current and today's year
    // and month that initData and initListener read.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()

    }

    /**
     * 初始化视图
     */
    private fun initView() {
        //电池栏颜色
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = "日期选择"
        mTextRight.visibility = View.VISIBLE
        mTextRight.text = "确定"
        mTextRight.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        mTextRight.setOnClickListener(this)
        mImageLast.setOnClickListener(this)
        mImageNext.setOnClickListener(this)
        // Seven columns, one per weekday, so leading blank entries shift the first real day into
        // its weekday column.
        mRecycleCalendar.layoutManager = GridLayoutManager(this, 7)
        scheduleAdapter = ResCalendarsAdapter(R.layout.item_sight_calendar_day)
        mRecycleCalendar.adapter = scheduleAdapter
        resId = intent.getStringExtra("id")
        type = intent.getStringExtra("type")

        // Today's date, read from the "yyyy-MM-dd HH:mm:ss" string, becomes both the displayed
        // month and the lower bound for paging back and for disabling past days. If the date part
        // does not split into three fields, these values all stay 0.
        val toDay = TimeUtils.getNowString()
        val dateArrays = toDay.split(" ")[0].split("-")
        if (dateArrays.size == 3) {
            currentYear = dateArrays[0].toInt()
            initYear = currentYear
            currentMonth = dateArrays[1].toInt()
            initMonth = currentMonth
            initDay = dateArrays[2].toInt()
        }
        // Chooses which price is shown and collected everywhere: price when true, purchase_price
        // otherwise.
        isDistribution = intent.getBooleanExtra("isDistribution", false)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        mTextCurrentDate.text = "${currentYear}年 ${setMonthFirst(currentMonth)}月"
        val mList = ArrayList<ResCalendarsData>()
        // The new list is cached under the padded "yyyy-MM" key before it is filled, so later
        // lookups by setGetInterFaceData find this same list instead of building it again.
        monthMap["$currentYear-${setMonthFirst(currentMonth)}"] = mList
        // Fills ten entries with the same fixed field values, including the checkin_date
        // 2020-09-08, whatever month is displayed.
        for (index in 0..9) {
            mList.add(
                ResCalendarsData(
                    "2020-09-08",
                    0,
                    0,
                    20.0,
                    20.0,
                    1,
                    2,
                    1,
                    "xx",
                    3,
                    "周四",
                    0,
                    1
                )
            )
        }
        scheduleAdapter.setNewData(mList)
    }

    /**
     * 添加空日期数据 填充
     * 初始化当月的信息
     */
    private fun addEmptyDayData(
        dayOfWeek: Int,
        mData: MutableList<ResCalendarsData>
    ): List<ResCalendarsData> {
        // In today's month, a day is disabled (select -2) when it is before today or its
        // remainder_quantity is 0; in any other month, only days with a remainder_quantity of 0
        // are disabled.
        if (currentYear == initYear && currentMonth == initMonth) {
            mData?.forEach {
                val dayData = it.checkin_date.split("-")
                if (dayData[2].toInt() < initDay || it.remainder_quantity == 0) {
                    it.select = -2
                }
            }
        } else {
            mData?.forEach {
                if (it.remainder_quantity == 0) {
                    it.select = -2
                }
            }
        }
        // Prepends dayOfWeek blank entries (select -1, empty date) so the first real day lands in
        // its grid column; with dayOfWeek 3 the month starts in the fourth cell. The passed list
        // is changed in place and returned.
        for (dayIndex in 1..dayOfWeek) {
            mData.add(0, ResCalendarsData("", -1, 0, 0.0, 0.0, 0, 0, 0, "", 0, "", 0, -1))
        }
        return mData
    }

    private lateinit var scheduleAdapter: ResCalendarsAdapter//标记Adapter

    /**
     * 月日 补齐两位
     */
    private fun setMonthFirst(month: Int): String {
        // Pads to two digits so map keys and parsed date strings line up: 9 becomes "09" and 11
        // stays "11".
        return if (month < 10) "0$month" else "$month"
    }

    /**
     * 重置中间日期
     */
    private fun reSetData() {
        // Walks every cached month and turns check-in, in-between and check-out marks (1, 2, 3)
        // back to 0, leaving blanks (-1) and unavailable days (-2) as they are.
        val iterator = monthMap.entries.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val key = item.key
            val value = item.value
            value.forEach {
                if (it.select == 1 || it.select == 2 || it.select == 3) {
                    it.select = 0
                }
            }
            // Writing to an existing key is not a structural change to the HashMap, so the entry
            // iterator stays valid.
            monthMap[key] = value
        }
    }

    /**
     * 判断中间日期是否存在无票
     */
    private fun getCenterDataIsNoSchedule(): Boolean {
        // Returns false as soon as any day strictly between check-in and check-out has a negative
        // select, and true otherwise, including when the range has no days in between.
        val iterator = monthMap.entries.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val key = item.key
            val value = item.value
            val date = key.split("-")
            // Months are compared as year*12+month so that ranges crossing a year work: 2020-12 is
            // 24252 and 2021-01 is 24253. Months outside the check-in to check-out span are
            // skipped.
            if (date[0].toInt() * 12 + date[1].toInt() < startYear * 12 + startMonth || date[0].toInt() * 12 + date[1].toInt() > endYear * 12 + endMonth) {
                continue
            }
            for (dataInfo in value) {
                // Blank padding cells have an empty date and are ignored.
                if (dataInfo.checkin_date.isNotEmpty()) {
                    val startDateFormat = "$startYear-${setMonthFirst(startMonth)}-${setMonthFirst(startDay)}"
                    val startCheckTime: Long = TimeUtils.string2Millis("$startDateFormat 00:00:00")
                    val endCheckTime: Long =
                        TimeUtils.string2Millis("$endYear-${setMonthFirst(endMonth)}-${setMonthFirst(endDay)} 00:00:00")
                    // Adding 1 ms to the start time excludes the check-in day itself, and the
                    // strict < excludes the check-out day.
                    val dateTime: Long =
                        TimeUtils.string2Millis("${dataInfo.checkin_date} 00:00:00")
                    //中间日期筛选
                    if (dateTime >= startCheckTime + 1 && dateTime < endCheckTime && dataInfo.select < 0) {
                        return false
                    }
                }
            }
        }
        return true
    }

    private var isDistribution: Boolean = false

    /**
     * 设置中间日期的价格
     */
    private fun setGoBackDay() {
        // Meant to run after getCenterDataIsNoSchedule passed. Each free day strictly inside the
        // range is marked 2, counted in allDay and has its price appended. The check-in day's
        // price goes to index 0, so priceList holds one price per night, starting with the first
        // night.
        val iterator = monthMap.entries.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val key = item.key
            val value = item.value
            val date = key.split("-")
            if (date[0].toInt() * 12 + date[1].toInt() < startYear * 12 + startMonth || date[0].toInt() * 12 + date[1].toInt() > endYear * 12 + endMonth) {
                continue
            }
            for (dataInfo in value) {
                if (dataInfo.checkin_date.isNotEmpty()) {
                    val startDateFormat = "$startYear-${setMonthFirst(startMonth)}-${setMonthFirst(startDay)}"
                    val startCheckTime: Long = TimeUtils.string2Millis("$startDateFormat 00:00:00")
                    val endCheckTime: Long =
                        TimeUtils.string2Millis("$endYear-${setMonthFirst(endMonth)}-${setMonthFirst(endDay)} 00:00:00")
                    val dateTime: Long =
                        TimeUtils.string2Millis("${dataInfo.checkin_date} 00:00:00")
                    //中间日期筛选
                    if (dateTime >= startCheckTime + 1 && dateTime < endCheckTime) {
                        // Only free days are counted, so a day already marked 2 is never counted
                        // or priced twice.
                        if (dataInfo.select == 0) {
                            allDay++
                            dataInfo.select = 2
                            priceList.add(if (isDistribution) "${dataInfo.price}" else "${dataInfo.purchase_price}")
                        }
                    }
                    // The check-in price is inserted at the front so the first night comes first,
                    // however late its month is visited.
                    if (dateTime == startCheckTime) {
                        priceList.add(
                            0,
                            if (isDistribution) "${dataInfo.price}" else "${dataInfo.purchase_price}"
                        )

                    }
                }
            }
            monthMap[key] = value
        }
    }

    /**
     * 显示当前月份的数据
     */
    private fun setGetInterFaceData() {
        // A cached month is shown as it is, keeping its selection marks; a month not seen yet is
        // built by initData, which also caches it.
        if (monthMap.containsKey("$currentYear-${setMonthFirst(currentMonth)}")) {         //如果Map包含数据显示
            mTextCurrentDate.text = "${currentYear}年 ${setMonthFirst(currentMonth)}月"
            scheduleAdapter.setNewData(monthMap["$currentYear-${setMonthFirst(currentMonth)}"])
            return
        } else {
            initData()
        }

    }

    /**
     * 当月第几天
     */
    private var startDay: Int = 0
    // These hold the check-in and check-out parts, with 0 meaning unset; initListener chooses its
    // branch from whether startYear and endYear are 0.
    private var startMonth: Int = 0
    private var startYear: Int = 0
    private var endDay: Int = 0
    private var endMonth: Int = 0
    private var endYear: Int = 0

    /**
     * 住店天数
     */
    private var allDay: Int = 0
    private var allPrice: Double = 0.0

    /**
     * 开始时间
     */
    private var initYear: Int = 0
    private var initMonth: Int = 0
    private var initDay: Int = 0

    /**
     * 当前时间
     */
    private var currentMonth: Int = 0
    private var currentYear: Int = 0


    /**
     * 第一天的价格
     */
    private var startPrice: Double = 0.0

    /**
     * 存储日期的集合
     */
    private var monthMap = HashMap<String, List<ResCalendarsData>>()

    /**
     * 价格集合
     */
    private var priceList = ArrayList<String>()
    override fun getContentId(): Int {
        return R.layout.activity_sight_date_select
    }

    private var resId = ""
    private var type = ""


    /**
     * 处理日历展示
     */
    private inner class ResCalendarsAdapter(layoutResId: Int) :
        BaseQuickAdapter<ResCalendarsData, BaseViewHolder>(layoutResId) {
        /**
         * A dated cell first gets its day number and price. The select state then decides
         * visibility, colors and background, and whether the cell is enabled and reports clicks to
         * initListener.
         */
        override fun convert(helper: BaseViewHolder?, item: ResCalendarsData?) {
            item?.apply {
                val dateData = checkin_date?.split("-")
                if (dateData?.size == 3) {
                    helper?.setText(R.id.mTextDay, "${dateData[2]}")
                        ?.setText(
                            R.id.mTextState,
                            "￥${MyUtils.doubleTrans(if (isDistribution) item.price
                            else item.purchase_price)}"
                        )
                }
                val mTextState = helper?.getView<TextView>(R.id.mTextState)
                val mTextDay = helper?.getView<TextView>(R.id.mTextDay)
                val mLinearItem = helper?.getView<LinearLayout>(R.id.mLinearItem)
                when (select) {
                    0 -> {
                        mLinearItem?.setBackgroundResource(R.color.white)
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE
                        mTextDay?.setTextColor(ContextCompat.getColor(mContext, R.color.color666666))
                        helper?.setEnabled(R.id.mLinearItem, true)
                            ?.addOnClickListener(R.id.mLinearItem)
                    }
                    -2 -> {
                        // -2 is a day that cannot be booked: the number is grey, the price is
                        // hidden and the cell is disabled.
                        mTextDay?.setTextColor(
                            ContextCompat.getColor(
                                mContext, R.color.colorC1C1C1
                            )
                        )
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.INVISIBLE
                        mLinearItem?.setBackgroundResource(R.color.white)
                        helper?.setEnabled(R.id.mLinearItem, false)
                    }
                    -1 -> {
                        // -1 is a padding cell: nothing is shown and it is not clickable.
                        mTextDay?.visibility = View.INVISIBLE
                        mTextState?.visibility = View.INVISIBLE
                        mLinearItem?.setBackgroundResource(R.color.white)
                        helper?.setEnabled(R.id.mLinearItem, false)
                    }
                    1 -> {
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE
                        mTextState?.text = "入住"
                        mTextState?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        mLinearItem?.setBackgroundResource(R.drawable.shape_ff6600_left_top_bottom_radius4)
                        mTextDay?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        helper?.setEnabled(R.id.mLinearItem, true)
                            ?.addOnClickListener(R.id.mLinearItem)
                        // startPrice is set as a side effect of drawing the check-in cell; the
                        // single-night confirm path in onClick adds this value to priceList.
                        startPrice =
                            if (isDistribution) price else purchase_price
                    }
                    2 -> {
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE
                        // In-between days keep their price text and get a tinted background.
                        mLinearItem?.setBackgroundResource(R.drawable.shape_16ff6600)
                        helper?.setEnabled(R.id.mLinearItem, true)
                            ?.addOnClickListener(R.id.mLinearItem)
                    }
                    3 -> {
                        mTextDay?.visibility = View.VISIBLE
                        mTextState?.visibility = View.VISIBLE
                        mTextState?.text = "离店"
                        mTextState?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        mLinearItem?.setBackgroundResource(R.drawable.shape_ff6600_right_top_bottom_raidus4)
                        mTextDay?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        helper?.setEnabled(R.id.mLinearItem, true)
                            ?.addOnClickListener(R.id.mLinearItem)
                    }
                    else -> {
                        // Any other select value only gets a white background.
                        mLinearItem?.setBackgroundResource(R.color.white)
                    }
                }
            }
        }

    }

    private fun initListener() {
        // Cells in states 0 to 3 register this child click in convert. The handler splits the
        // tapped item's date into year, month and day, so it relies on a three-part date.
        scheduleAdapter.setOnItemChildClickListener { adapter, view, position ->
            val mData = adapter.data as List<ResCalendarsData>
            val findData = mData[position]

            when (view.id) {
                R.id.mLinearItem -> {
                    val itemSelect = findData.select
                    val itemDate = findData.checkin_date.split("-")
                    val itemYear = itemDate[0].toInt()
                    val itemMonth = itemDate[1].toInt()
                    val itemDay = itemDate[2].toInt()
                    when {
                        // On the first tap, the tapped day becomes check-in, and the adapter's
                        // list is cached under check-in's month so setGoBackDay can reach it.
                        startYear == 0 && endYear == 0 -> {     //首次开始存储日期
                            allDay = 0
                            priceList.clear()
                            findData.select = 1
                            startYear = itemYear
                            startMonth = itemMonth
                            startDay = itemDay
                            monthMap["$startYear-${setMonthFirst(startMonth)}"] = mData
                            scheduleAdapter.notifyDataSetChanged()
                        }
                        startYear != 0 && endYear == 0 -> {     //首次选择完开始日期之后
                            // With only a check-in, only taps on free days or on check-in itself
                            // are handled. An earlier day replaces check-in, the same day does
                            // nothing and a later day is tried as check-out.
                            if (itemSelect == 0 || itemSelect == 1) {
                                if (itemYear < startYear || (itemYear == startYear && itemMonth < startMonth) || (itemYear == startYear && itemMonth == startMonth && itemDay < startDay)) {
                                    allDay = 0
                                    priceList.clear()
                                    reSetData()
                                    startYear = itemYear
                                    startMonth = itemMonth
                                    startDay = itemDay
                                    findData.select = 1
                                    monthMap["$startYear-${setMonthFirst(startMonth)}"] = mData
                                    scheduleAdapter.notifyDataSetChanged()
                                } else if (itemYear > startYear || (itemYear == startYear && itemMonth > startMonth) || (itemYear == startYear && itemMonth == startMonth && itemDay > startDay)) { //可以选择结束时间
                                    endYear = itemYear
                                    endMonth = itemMonth
                                    endDay = itemDay
                                    // If no day in between is unavailable, the tapped day becomes
                                    // check-out (3), its list is cached under its month and
                                    // setGoBackDay fills the range. Otherwise the range is dropped
                                    // and the tapped day becomes the new check-in; e.g. with
                                    // check-in on the 10th and the 12th sold out, tapping the 13th
                                    // makes the 13th check-in.
                                    if (getCenterDataIsNoSchedule()) {
                                        findData.select = 3
                                        monthMap["$endYear-${setMonthFirst(endMonth)}"] = mData
                                        setGoBackDay()  //中间日期都有票则返回 true 直接赋值中间所有日期
                                    } else {    //存在无票时
                                        reSetData()
                                        endYear = 0
                                        endMonth = 0
                                        endDay = 0
                                        startYear = itemYear
                                        startMonth = itemMonth
                                        startDay = itemDay
                                        findData.select = 1
                                    }
                                    scheduleAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                        // With a full range, any tap starts over: marks are cleared in every
                        // cached month and the tapped day becomes the only check-in.
                        startYear != 0 && endYear != 0 -> {     //多次选择开始日期
                            allDay = 0
                            priceList.clear()
                            reSetData()
                            startYear = itemYear
                            startMonth = itemMonth
                            startDay = itemDay
                            findData.select = 1
                            endYear = 0
                            endMonth = 0
                            endDay = 0
                            scheduleAdapter.notifyDataSetChanged()
                        }
                    }
                    if (startYear != 0 && endYear != 0) {     //已经选择完开始和结束时间
                    }
                }
            }
        }
    }


}
