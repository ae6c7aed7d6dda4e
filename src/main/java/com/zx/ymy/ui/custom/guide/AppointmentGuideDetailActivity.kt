/*
 * Shows a guide's profile and a month-by-month schedule grid, lets the user pick a start and end
 * date, and then books that range. The flow starts in initData, which loads the profile and the
 * first month. Date taps in initListener turn into a start/end selection. onClick pages between
 * months, opens the workstation screen and places the booking. Each loaded month is cached in
 * monthMap under a "yyyy-MM" key, and the grid always displays one of those cached lists, so
 * select flags on Schedule items survive paging. The date fields use 0 for unset, and allDay and
 * allPrice are running totals kept in step with those select flags.
 */
package com.zx.ymy.ui.custom.guide

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zx.ymy.R
import com.zx.ymy.adapter.GuideScheduleAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.Schedule
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.MyUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 预约导游详情页
 * */
class AppointmentGuideDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Guide id taken from the launching intent's "id" extra, defaulting to 0; it is sent with
     * every API call and passed on as "userId".
     */
    private var guideId: Int = 0
    /**
     * Grid adapter; it is created in initView, so initView must run before initData and
     * initListener touch it.
     */
    private lateinit var scheduleAdapter: GuideScheduleAdapter
    /**
     * Year and month of the month the grid is showing; paging changes these before loading or
     * restoring that month.
     */
    private var currentYear = 0
    private var currentMonth = 0
    private var initYear = 0 //第一个可获取到的月的初始年
    private var initMonth = 0 //第一个可获取到的月的初始月
    /**
     * Counts the start day, every in-between day marked by setGoBackDay and the end day, e.g.
     * start 5th, end 8th, with the 6th and 7th free gives 4.
     */
    private var allDay = 0 //总天数

    /**
     * role is preferred over roleZh when choosing which workstation screen to open.
     */
    private var role = ""
    private var roleZh = ""
    private var userName = ""
    /**
     * A start year of 0 means no start is chosen; the click handler uses startYear and endYear
     * being 0 or not as its selection state.
     */
    private var startYear = 0//开始出行的年月日
    private var startMonth = 0
    private var startDay = 0
    private var endYear = 0//结束出行的年月日
    private var endMonth = 0
    private var endDay = 0
    /**
     * Sum of the price strings of the counted days; an empty price string counts as 0.0.
     */
    private var allPrice = 0.0 //总价格
    /**
     * Cache of loaded months keyed "yyyy-MM" (e.g. "2024-03"); lists include the leading blank
     * cells, and select flags are written straight into these Schedule objects.
     */
    private var monthMap: HashMap<String, List<Schedule>> = hashMapOf() // 所有月的集合

    /**
     * initView must come first because it sets guideId and the adapter that the other two steps
     * use.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    override fun getContentId(): Int {
        return R.layout.activity_appointment_guide_detail
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * Wires the click targets and builds a 7-column calendar grid, so each row holds one week.
     */
    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<Toolbar>(R.id.toolbar).background =
            ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text =
            resources.getString(R.string.appointment_guide_detail)
        findViewById<TextView>(R.id.mTextIntoWorkShop).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageLast).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageNext).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextReservationNow).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.mRecycleCalendar).layoutManager = GridLayoutManager(this, 7)
        scheduleAdapter = GuideScheduleAdapter(R.layout.item_start_end_day)
        findViewById<RecyclerView>(R.id.mRecycleCalendar).adapter = scheduleAdapter
        // Read after the adapter setup but before initData, which needs it for the request.
        guideId = intent.getIntExtra("id", 0)
    }

    /**
     * 获取详情数据
     * */
    private fun initData() {
        // Fills the profile views from the response and then seeds the calendar with the schedules
        // it returns.
        NetWorkHelper.instance().createApi(CustomTGApi::class.java).getReserveGuideListDetails(guideId)
            .runRxLoading({
                it?.apply {
                    // Display name prefers truename and falls back to nickname when truename is
                    // null or empty.
                    userName = if (truename.isNullOrEmpty()) {
                        this.nickname
                    } else {
                        this.truename
                    }
                    this@AppointmentGuideDetailActivity.role = this.role
                    roleZh = this.role_zh
                    Glide.with(this@AppointmentGuideDetailActivity).load(avatar)
                        .apply(RequestOptions().placeholder(R.color.colorC1C1C1))
                        .into(findViewById<ImageView>(R.id.mImageHeader))
                    findViewById<TextView>(R.id.mTextName).text = userName
                    findViewById<TextView>(R.id.mTextPrice).text =
                        MyUtils.doubleTrans(price).toString()
                    findViewById<ImageView>(R.id.mImageSex).setImageResource(
                        if (sex == 1) {
                            R.mipmap.male
                        } else {
                            R.mipmap.female
                        }
                    )
                    if (service_area.isNullOrEmpty()) {
                        findViewById<View>(R.id.mView1).visibility = View.GONE
                    }
                    if (guide_years_zh.isNullOrEmpty()) {
                        findViewById<View>(R.id.mView2).visibility = View.GONE
                    }
                    // The language row is hidden when either role_zh or language_zh is empty, so
                    // it shows only when both have text.
                    if (!role_zh.isNullOrEmpty()) {
                        if (language_zh.isNullOrEmpty()) {
                            findViewById<View>(R.id.mView3).visibility = View.GONE
                        }
                    } else {
                        findViewById<View>(R.id.mView3).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.mTextPosition).text =
                        MyUtils.EmptyToString(service_area)
                    findViewById<TextView>(R.id.mTextYears).text =
                        MyUtils.EmptyToString(this.guide_years_zh)
                    findViewById<TextView>(R.id.mTextType).text =
                        MyUtils.EmptyToString(this.role_zh)
                    findViewById<TextView>(R.id.mTextLanguage).text =
                        MyUtils.EmptyToString(this.language_zh)
                    Glide.with(this@AppointmentGuideDetailActivity).load(this.avatar)
                        .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                        .into(findViewById<CircleImageView>(R.id.mCircleImage))
                    findViewById<TextView>(R.id.mTextCircleName).text = userName
                    findViewById<TextView>(R.id.mTextGuideType).text = this.role_zh
                    // A null or empty rating shows as 0; otherwise rating must be a numeric
                    // string, since toFloat throws on anything else.
                    if (rating.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.mTextPoint).text = "0"
                        findViewById<RatingBar>(R.id.mRatingBar).rating = 0F
                    } else {
                        findViewById<TextView>(R.id.mTextPoint).text = rating
                        findViewById<RatingBar>(R.id.mRatingBar).rating = rating.toFloat()
                    }
                    findViewById<TextView>(R.id.mTextServiceNum).text =
                        service_people.toString()
                    // Each of these three ratings falls back to the text "0" when null or empty.
                    findViewById<TextView>(R.id.mTextTravelerPoint).text =
                        if (rating_user.isNullOrEmpty()) {
                            "0"
                        } else {
                            rating_user
                        }.toString()
                    findViewById<TextView>(R.id.mTextTravelAgency).text =
                        if (rating_agency.isNullOrEmpty()) {
                            "0"
                        } else {
                            rating_agency
                        }.toString()
                    findViewById<TextView>(R.id.mTextPractice).text =
                        if (rating_platform.isNullOrEmpty()) {
                            "0"
                        } else {
                            rating_platform
                        }.toString()
                    //解析返回的日历数据
                    schedules?.takeIf { it.isNotEmpty() }?.apply {
                        // The first schedule entry fixes both the starting month and how many
                        // blank cells are padded in front.
                        val firsOne = this[0]
                        // travel_date is split on "-" as year-month-day, e.g. "2024-03-01" gives
                        // year 2024 and month 3.
                        val splits = firsOne.travel_date.split("-")
                        initYear = splits[0].toInt()
                        initMonth = splits[1].toInt()
                        currentYear = initYear
                        currentMonth = initMonth
                        // This first month also becomes initYear/initMonth, the earliest month the
                        // back button can reach.
                        findViewById<TextView>(R.id.mTextCurrentDate).text =
                            "$currentYear" + "年" + " ${setMonthFirst(currentMonth)}" + "月"
                        //根据第一天的星期在前面补空的日历
                        val week = firsOne.week
                        //增加空的数据，然后布局中设置为不可见即可
                        val schedules = addEmptyDayData(week, this as MutableList<Schedule>)
                        //接口数据保存
                        monthMap["$currentYear" + "-${setMonthFirst(currentMonth)}"] = schedules
                        // The same list object is both cached and shown, so select changes made
                        // through the adapter are kept in monthMap.
                        scheduleAdapter.setNewData(schedules)
                    }
                }
            })
    }

    /**
     * Date selection works like a small state machine. With nothing chosen, a tap sets the start.
     * With only a start, an earlier tap moves the start, a later tap tries to set the end, and a
     * tap on the start itself makes a one-day range. With both set, any tap begins a new range.
     * Select values mean 0 none, 1 start, 2 in-between, 3 end, 4 single day.
     */
    private fun initListener() {
        scheduleAdapter.setOnItemChildClickListener { adapter, view, position ->
            val datas = adapter.data as List<Schedule>
            val data = datas[position]
            when (view?.id) {
                com.zx.zsh.R.id.mLinearItem -> {
                    // The previous select value decides, in the start-only state, whether this
                    // cell is tappable (0 or 1) and whether it is the start day (1).
                    val select = data.select
                    val splits = data.travel_date.split("-")
                    val year = splits[0].toInt()
                    val month = splits[1].toInt()
                    val day = splits[2].toInt()
                    // First tap: the day costs its own price and counts as one day.
                    if (startYear == 0 && endYear == 0) {
                        data.select = 1
                        allDay = 1
                        allPrice =
                            if (data.price.isNotEmpty()) data.price.toDouble() else 0.0
                        startYear = year
                        startMonth = month
                        startDay = day
                        // Stores the displayed list under the start month's key; the tapped cell
                        // is in the shown month, which is the start month here.
                        monthMap["$startYear" + "-${setMonthFirst(startMonth)}"] = datas
                        scheduleAdapter.notifyDataSetChanged()
                    } else if (startYear != 0 && endYear == 0) {
                        //开始出行时间存在并且结束出行时间为0 ，判断可点击的数据
                        if (select == 0 || select == 1) {
                            // Date comparison is done field by field, year first, then month, then
                            // day.
                            if (year < startYear ||
                                (year == startYear && month < startMonth) ||
                                (year == startYear && month == startMonth && day < startDay)
                            ) {
                                //新的开始时间，重置所有数据
                                allDay = 1
                                allPrice =
                                    if (data.price.isNotEmpty()) data.price.toDouble() else 0.0
                                // reSetData clears every cached select flag before the new start
                                // is marked, so the old start never stays highlighted.
                                reSetData()
                                startYear = year
                                startMonth = month
                                startDay = day
                                data.select = 1
                                monthMap["$startYear" + "-${setMonthFirst(startMonth)}"] = datas
                                scheduleAdapter.notifyDataSetChanged()
                            } else if (year > startYear ||
                                (year == startYear && month > startMonth) ||
                                (year == startYear && month == startMonth && day > startDay)
                            ) {
                                //结束时间比开始时间大
                                endYear = year
                                endMonth = month
                                endDay = day
                                //判断文中选中的是否都可以点击，所有月的集合里面查询
                                if (getCenterDataIsNoSchedule()) {
                                    // Only after the range check passes is the end marked, and
                                    // then setGoBackDay marks and counts the days in between.
                                    data.select = 3
                                    monthMap["$endYear" + "-${setMonthFirst(endMonth)}"] = datas
                                    // setGoBackDay adds each free in-between day to allDay and
                                    // allPrice; the next lines add the end day itself, e.g. start
                                    // 100, two free days at 100 and end 120 gives 4 days and 420.
                                    setGoBackDay()
                                    allDay += 1
                                    allPrice += if (data.price.isNotEmpty()) data.price.toDouble()
                                    else 0.0
                                    scheduleAdapter.notifyDataSetChanged()
                                } else {
                                    //重置所有数据要求，然后重新选择第一个日期
                                    allDay = 1
                                    allPrice =
                                        if (data.price.isNotEmpty()) data.price.toDouble() else 0.0
                                    // A range containing an unavailable day is dropped, and the
                                    // tapped day becomes the new start.
                                    reSetData()
                                    startYear = year
                                    startMonth = month
                                    startDay = day
                                    endYear = 0
                                    endMonth = 0
                                    endDay = 0
                                    data.select = 1
                                    scheduleAdapter.notifyDataSetChanged()
                                }
                            } else {
                                // Tapping the start day again closes a one-day range: start equals
                                // end, select becomes 4, and totals stay at one day and that day's
                                // price.
                                if (select == 1) {
                                    //开始时间等于结束时间，所以结束时间为此时间。天数和费用都没有变化
                                    endYear = year
                                    endMonth = month
                                    endDay = day
                                    allDay = 1
                                    data.select = 4
                                    allPrice =
                                        if (data.price.isNotEmpty()) data.price.toDouble() else 0.0
                                    scheduleAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    } else if (startYear != 0 && endYear != 0) {
                        //结束时间和开始时间都有了的情况下，所有的点击都作为开始时间，然后重置所有数据
                        allDay = 1
                        allPrice = if (data.price.isNotEmpty()) data.price.toDouble() else 0.0
                        reSetData()
                        startYear = year
                        startMonth = month
                        startDay = day
                        data.select = 1
                        endYear = 0
                        endMonth = 0
                        endDay = 0
                        scheduleAdapter.notifyDataSetChanged()
                    }
                    // Totals are shown only once both start and end are set; otherwise
                    // placeholders are shown.
                    if (startYear != 0 && endYear != 0) {
                        findViewById<TextView>(R.id.mTextTotalDays).text = "(${allDay}天)"
                        findViewById<TextView>(R.id.mTextTotalPrice).text =
                            MyUtils.doubleTrans(allPrice)
                    } else {
                        findViewById<TextView>(R.id.mTextTotalDays).text = "(--天)"
                        findViewById<TextView>(R.id.mTextTotalPrice).text = "--"
                    }
                }
            }
        }
    }

    /**
     * 获取每个月的日历
     * */
    private fun getSchedule() {
        // The month is sent as "yyyy-MM" built from currentYear and currentMonth, so callers must
        // update those before calling.
        NetWorkHelper.instance().createApi(CustomTGApi::class.java).getReserveGuideSchedule(guideId, "$currentYear-${setMonthFirst(currentMonth)}")
            .runRxLoading({
                // An empty or null response leaves the grid and title unchanged.
                if (!it.isNullOrEmpty()) {
                    val schedule = it[0]
                    findViewById<TextView>(R.id.mTextCurrentDate).text =
                        "$currentYear" + "年" + " ${setMonthFirst(currentMonth)}" + "月"
                    //根据第一天的星期在前面补空的日历
                    val week = schedule.week
                    //增加空的数据，然后布局中设置为不可见即可
                    val schedules = addEmptyDayData(week, it as MutableList<Schedule>)
                    //接口数据保存
                    monthMap["$currentYear" + "-${setMonthFirst(currentMonth)}"] = schedules
                    scheduleAdapter.setNewData(schedules)
                }
            })
    }

    /**
     * Handles the workstation link, month paging in both directions, and the booking button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The screen class comes from MyUtils.toActivityClass using role, or roleZh when role
            // is empty; the guide id is passed as "userId".
            com.zx.zsh.R.id.mTextIntoWorkShop -> {
                //根据角色进入对应的工作台
                val className = MyUtils.toActivityClass(if (role.isNullOrEmpty()) roleZh else role)
                startActivity(
                    Intent(this, className).putExtra("userId", guideId)
                        .putExtra("userName", userName)
                )
            }
            // Going back stops at initYear/initMonth; in a later year, January wraps to December
            // of the previous year.
            com.zx.zsh.R.id.mImageLast -> {
                //往前
                if (currentYear == initYear) {
                    //当前显示的日历是第一个可以点击的月的年份的时候
                    if (currentMonth > initMonth) {
                        currentMonth -= 1
                        setGetInterFaceData()
                    }
                } else {
                    if (currentMonth > 1) {
                        currentMonth -= 1
                        setGetInterFaceData()
                    } else {
                        currentYear -= 1
                        currentMonth = 12
                        setGetInterFaceData()
                    }
                }
                // The back arrow shows the dark icon only when the shown month is the earliest
                // one.
                if (currentYear == initYear && currentMonth == initMonth) {
                    findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_dark)
                } else {
                    findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
                }
            }
            // Going forward has no upper bound; December wraps to January of the next year.
            com.zx.zsh.R.id.mImageNext -> {
                //往后
                if (currentMonth == 12) {
                    currentYear += 1
                    currentMonth = 1
                    setGetInterFaceData()
                } else {
                    currentMonth += 1
                    setGetInterFaceData()
                }
                // After any forward step the shown month is past the earliest one, so the back
                // arrow is always set to the light icon.
                findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
            }
            com.zx.zsh.R.id.mTextReservationNow -> {
                //立即约定
                if (startYear == 0 || endYear == 0) {
                    // Booking needs a complete range; a one-day range qualifies because its end is
                    // set to the start day.
                    showError("请先选择导游档期")
                    return
                }
                // Dates are built zero-padded, e.g. 2024, 3, 7 becomes "2024-03-07".
                val startDate = "$startYear-${setMonthFirst(startMonth)}-${setMonthFirst(startDay)}"
                val endDate = "$endYear-${setMonthFirst(endMonth)}-${setMonthFirst(endDay)}"
                // Only when the response carries an order does the app open the payment screen
                // with allPrice and the order id, then close this page.
                NetWorkHelper.instance().createApi(CustomTGApi::class.java)
                    .reserveGuideAndCreateOrder(guideId, startDate, endDate).runRxLoading({
                        it?.apply {
                            order?.apply {
                                startActivity(
                                    Intent(
                                        this@AppointmentGuideDetailActivity,
                                        PayTypeActivity::class.java
                                    )
                                        .putExtra("price", this@AppointmentGuideDetailActivity.allPrice)
                                        .putExtra("fromType", 5)
                                        .putExtra("orderId", this.id)
                                )
                                finish()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Pads to two digits, e.g. 3 gives "03" and 12 stays "12"; it is also used for days.
     */
    private fun setMonthFirst(month: Int): String {
        return if (month < 10) "0$month" else "$month"
    }

    /**
     * 日历前面需要添加的空的数据，空数据在布局中隐藏
     * */
    private fun addEmptyDayData(week: Int, schedules: MutableList<Schedule>): List<Schedule> {
        // Inserts week blank entries at the front of the list passed in, so the first real day
        // lands in the matching column of the 7-wide grid; week 3 shifts it to the fourth column,
        // and week 0 adds nothing.
        for (index in 1..week) {
            schedules.add(
                0, Schedule("", -1, "", "0", "", "", "", 0, 0, "", 0)
            )
        }
        // Returns the same list it was given, now mutated, rather than a new one.
        return schedules
    }

    /**
     * 设置数据
     * */
    private fun setGetInterFaceData() {
        // A cached month is shown directly, keeping its select flags; otherwise getSchedule
        // fetches it and caches the result.
        if (monthMap.containsKey("$currentYear" + "-${setMonthFirst(currentMonth)}")) {
            findViewById<TextView>(R.id.mTextCurrentDate).text =
                "$currentYear" + "年" + " ${setMonthFirst(currentMonth)}" + "月"
            scheduleAdapter.setNewData(monthMap["$currentYear" + "-${setMonthFirst(currentMonth)}"])
        } else {
            getSchedule()
        }
    }

    /**
     * 重新选择开始时间的时候，清除所有选中的效果
     * */
    private fun reSetData() {
        // Clears select on every item of every cached month, including blank cells.
        for (map in monthMap.entries) {
            val key = map.key
            val list = map.value.also {
                for (schedule in it) {
                    schedule.select = 0
                }
            }
            monthMap[key] = list
        }
    }

    /**
     * 拿到已选择的开始与结束时间的全部是可以预定的
     * */
    private fun getCenterDataIsNoSchedule(): Boolean {
        // Returns true when no cached day strictly between start and end is unavailable. Months
        // are filtered by comparing year*12+month, so 2023-12 (24288) comes just before 2024-01
        // (24289).
        for (map in monthMap.entries) {
            val travelDate = map.key
            val in_data = map.value
            //日历中数据在开始和结束时间之间(前提条件)
            val splits = travelDate.split("-")
            //按年月整体比较，跨年的月份也包含在内
            val keyMonth = splits[0].toInt() * 12 + splits[1].toInt()
            // Only cached months from the start month through the end month are scanned.
            if (keyMonth >= startYear * 12 + startMonth) {
                if (keyMonth <= endYear * 12 + endMonth) {
                    for (schedule in in_data) {
                        if (schedule.travel_date.isEmpty()) {
                            continue
                        }
                        // Both bounds are rebuilt from the start and end fields as midnight
                        // timestamps via TimeUtils.string2Millis.
                        val beginTime = TimeUtils.string2Millis(
                            "$startYear-${setMonthFirst(startMonth)}-${
                                setMonthFirst(
                                    startDay
                                )
                            } 00:00:00"
                        )
                        val endTime = TimeUtils.string2Millis(
                            "$endYear-${setMonthFirst(endMonth)}-${
                                setMonthFirst(
                                    endDay
                                )
                            } 00:00:00"
                        )

                        val currentTime =
                            TimeUtils.string2Millis("${schedule.travel_date} 00:00:00")
                        // The ±1 ms keeps only days strictly inside the range, e.g. for start 5th
                        // and end 8th only the 6th and 7th are tested.
                        if (beginTime + 1L > currentTime || endTime - 1L < currentTime) {
                            continue
                        }
                        //中间存在状态为0或2的日期则不可预定
                        if ((schedule.status == "0" && schedule.travel_date.isNotEmpty())
                            || schedule.status == "2"
                        ) {
                            Log.d("chh", "travel_date" + ":" + schedule + ".travel_date")
                            // Status "0" on a dated cell or status "2" makes the whole range
                            // unbookable.
                            return false
                        }
                    }
                }
            }
        }
        // Also true when no days lie between start and end, such as consecutive days.
        return true
    }

    /**
     * 设置中间态的天数
     * */
    private fun setGoBackDay() {
        // Marks and counts the days strictly between start and end, using the same month filter
        // and ±1 ms bounds as getCenterDataIsNoSchedule.
        for (map in monthMap.entries) {
            val travelDate = map.key
            val in_data = map.value
            //日历中数据在开始和结束时间之间(前提条件)
            val splits = travelDate.split("-")
            //按年月整体比较，跨年的月份也包含在内
            val keyMonth = splits[0].toInt() * 12 + splits[1].toInt()
            // Months outside start..end by year*12+month are skipped.
            if (keyMonth >= startYear * 12 + startMonth) {
                if (keyMonth <= endYear * 12 + endMonth) {
                    for (schedule in in_data) {
                        if (schedule.travel_date.isEmpty()) {
                            continue
                        }
                        val beginTime = TimeUtils.string2Millis(
                            "$startYear-${setMonthFirst(startMonth)}-${
                                setMonthFirst(
                                    startDay
                                )
                            } 00:00:00"
                        )
                        val endTime = TimeUtils.string2Millis(
                            "$endYear-${setMonthFirst(endMonth)}-${
                                setMonthFirst(
                                    endDay
                                )
                            } 00:00:00"
                        )

                        val currentTime =
                            TimeUtils.string2Millis("${schedule.travel_date} 00:00:00")
                        // Skips the start day, the end day and anything outside them, since those
                        // are counted elsewhere.
                        if (beginTime + 1L > currentTime || endTime - 1L < currentTime) {
                            continue
                        }
                        //只统计状态为1且未选中的日期
                        if (schedule.status != "1" || schedule.select != 0) {
                            continue
                        }
                        // Only free days (status "1") not already selected are added, so a day is
                        // never counted twice.
                        allDay += 1
                        allPrice += if (schedule.price.isNotEmpty()) schedule.price.toDouble() else 0.0
                        // Marking the day as in-between (2) is also what stops it being counted
                        // again.
                        schedule.select = 2
                    }
                }
            }
            // Writes back the same list object, so the cached entry is unchanged apart from the
            // flags set above.
            monthMap[travelDate] = in_data
        }
    }
}
