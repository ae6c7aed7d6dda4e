/*
 * Shows one month of schedule dates in a seven-column grid and lets the user select bookable days,
 * then close them or set a price for them through a server call. Each month is fetched by a
 * "year-MM" key, padded with blank leading cells from the first day's week value, and kept in
 * monthMap, so a month already seen is reused instead of fetched again. Selection flags live on
 * the cached ScheduleData objects, so getSelectData gathers picks from every cached month. After a
 * close or price call succeeds, those cached objects are updated locally and the current month is
 * redrawn.
 */
package com.zx.ymy.ui.mine.bClient.scheduleManage

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.ScheduleManageAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.ScheduleSetPriceDialog
import com.zx.ymy.entity.ScheduleData
import com.zx.ymy.entity.ScheduleSetPrice
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.ItemDivider
import kotlinx.android.synthetic.main.activity_schedule_manage.*

class ScheduleManageActivity : BaseActivity(), View.OnClickListener {

    // Today's date, parsed once in initView. Going back never passes initYear/initMonth, and in
    // that month days up to initDay are not bookable.
    private var initYear = 0
    private var initMonth = 0
    private var initDay = 0
    // Month on screen. With setMonthFirst these form the monthMap key: a year Y with month 3 gives
    // "Y-03".
    private var currentYear = 0
    private var currentMonth = 0
    private lateinit var scheduleAdapter: ScheduleManageAdapter
    // Cache of padded month lists by "year-MM" key. The adapter is given these same lists, so flag
    // changes made here show on the next redraw.
    private var monthMap = hashMapOf<String, List<ScheduleData>>()
    // Dates for the close request, rebuilt on each close click.
    private var selectCloseData = arrayListOf<String>()
    // Date and price pairs for the price request, rebuilt before each call.
    private var selectSetPriceData = arrayListOf<ScheduleSetPrice>()

    // Values seen in ScheduleData.status: BOOKED days are never selectable, and successful calls
    // set CLOSED or OPENING locally.
    companion object {
        const val NOSET = 0 // 当日未设置可预订
        const val OPENING = 1 // 当日已设置可预订
        const val BOOKED = 2 // 已被预订
        const val CLOSED = 99 // 当日已设置无法预订
        const val NOBOOK = -1 // 过去已设置无法预订
    }

    override fun getContentId(): Int {
        return R.layout.activity_schedule_manage
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    private fun initView() {
        ImmersionBar.with(this)
            .titleBar(toolbar)
            .init()
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.back_white)
        mTextTitle.text = resources.getString(R.string.schedule_manage)
        mTextTitle.setTextColor(ContextCompat.getColor(this, R.color.white))

        mImageLast.setOnClickListener(this)
        mImageNext.setOnClickListener(this)
        mLinearCloseGroupStage.setOnClickListener(this)
        mLinearMaintainPrice.setOnClickListener(this)

        // One column per weekday, so the blank cells added by addEmptyDayData push day 1 into its
        // weekday column.
        mRecycleCalendar.layoutManager = GridLayoutManager(this, 7)
        mRecycleCalendar.addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(8F))
                .setDividerColor(ContextCompat.getColor(this, R.color.white))
        )
        scheduleAdapter = ScheduleManageAdapter(R.layout.item_schedule_date)
        mRecycleCalendar.adapter = scheduleAdapter

        // The code expects a "year-month-day time" string: the part before the space is split on
        // '-' into year, month and day numbers.
        val now = TimeUtils.getNowString()
        val nowStrings = now.split(" ")
        val nowStrings1 = nowStrings[0].split("-")
        initYear = nowStrings1[0].toInt()
        initMonth = nowStrings1[1].toInt()
        initDay = nowStrings1[2].toInt()
        currentYear = initYear
        currentMonth = initMonth
        mTextCurrentDate.text = "${currentYear}年 ${currentMonth}月"

        initData()
    }

    private fun initData() {
        // A null or empty result returns early without changing the header, grid or cache, so the
        // month is requested again the next time it is shown.
        runRxLoading(
            NetWorkHelper.instance().createApi(
                CustomTGApi::class.java
            ).getSchedulesMonth("$currentYear-${setMonthFirst(currentMonth)}")
        ) {
            if (it.isNullOrEmpty()) {
                return@runRxLoading
            }
            // Only the first entry's week is used, as the number of blank cells to place before
            // day 1.
            val data = it[0]
            mTextCurrentDate.text = "${currentYear}年 ${setMonthFirst(currentMonth)}月"
            val firstDayWeek = data.week
            // The cast relies on the response list being mutable, because addEmptyDayData inserts
            // into it in place.
            val addEmptyDayData = addEmptyDayData(firstDayWeek, it as MutableList<ScheduleData>)
            monthMap["$currentYear-${setMonthFirst(currentMonth)}"] = addEmptyDayData
            scheduleAdapter.setNewData(addEmptyDayData)
        }
    }

    // Shows the current month from monthMap if it is there, otherwise fetches it. A cached list
    // keeps the canBook values set when it first loaded.
    private fun setGetInterFaceData() {
        if (monthMap.containsKey("$currentYear-${setMonthFirst(currentMonth)}")) {
            mTextCurrentDate.text = "${currentYear}年 ${setMonthFirst(currentMonth)}月"
            scheduleAdapter.setNewData(monthMap["$currentYear-${setMonthFirst(currentMonth)}"])
        } else {
            initData()
        }
    }

    // Runs only from the confirm dialog. Cached days are marked and selections cleared only when
    // the request succeeds, then the current month is rebound.
    private fun closeSchedule() {
        runRxLoading(
            NetWorkHelper.instance().createApi(
                CustomTGApi::class.java
            ).closedSchedules(selectCloseData)
        ) {
            setCloseScheduleData()
            val nowList = monthMap["$currentYear-${setMonthFirst(currentMonth)}"]
            scheduleAdapter.setNewData(nowList)
        }
    }

    // Same flow as closeSchedule, for the dated prices in selectSetPriceData.
    private fun setSchedule() {
        runRxLoading(
            NetWorkHelper.instance().createApi(
                CustomTGApi::class.java
            ).setSchedules(selectSetPriceData)
        ) {
            setSchedulePrice()
            val nowList = monthMap["$currentYear-${setMonthFirst(currentMonth)}"]
            scheduleAdapter.setNewData(nowList)
        }
    }

    private fun initListener() {
        // 选择日期
        scheduleAdapter.setOnItemClickListener { adapter, _, position ->
            val scheduleData = adapter.data[position] as ScheduleData
            // true 可以点击的状态 canBook
            if (scheduleData.canBook) {
                // true 当前选中该日期
                scheduleData.isSelect = !scheduleData.isSelect
                // Only canBook days toggle. The flag sits on the cached object, so a selection
                // survives month changes until a close or price call succeeds.
                scheduleAdapter.notifyDataSetChanged()
            }
        }
    }

    // Clears the selection on every cached day and marks CLOSED each day whose travel_date was
    // sent.
    private fun setCloseScheduleData() {
        for ((_, monthList) in monthMap) {
            for (scheduleData in monthList) {
                scheduleData.isSelect = false
                if (selectCloseData.contains(scheduleData.travel_date)) {
                    Log.d("chh", "${scheduleData.travel_date}")
                    scheduleData.status = CLOSED
                }
            }
        }
    }

    private fun setSchedulePrice() {
        val timeList = arrayListOf<String>()
        // Every entry carries the one price typed in the dialog, so the last entry's value is
        // applied to all matching days. The string must parse as a Double.
        var price = ""
        for (scheduleSetPrice in selectSetPriceData) {
            timeList.add(scheduleSetPrice.day)
            price = scheduleSetPrice.price
        }
        for ((_, monthList) in monthMap) {
            for (scheduleData in monthList) {
                scheduleData.isSelect = false
                if (timeList.contains(scheduleData.travel_date)) {
                    scheduleData.status = OPENING
                    scheduleData.price = price.toDouble()
                }
            }

        }
    }

    // type: 1.关闭日期 2.开启可预订
    private fun getSelectData(type: Int, price: String) {
        // Walks all cached months, not just the one on screen, so days selected in other months
        // are included.
        for ((_, monthList) in monthMap) {
            for (scheduleData in monthList) {
                if (!scheduleData.isSelect) {
                    continue
                }
                if (type == 1) {
                    selectCloseData.add(scheduleData.travel_date)
                } else {
                    selectSetPriceData.add(ScheduleSetPrice(scheduleData.travel_date, price))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageLast -> {
                // 上一月
                if (currentYear == initYear) {
                    if (currentMonth > initMonth) {
                        currentMonth--
                        setGetInterFaceData()
                    }
                } else {
                    if (currentMonth <= 1) {
                        currentYear--
                        currentMonth = 12
                        setGetInterFaceData()
                    } else {
                        currentMonth--
                        setGetInterFaceData()
                    }
                }
                // The grey arrow shows that the lower limit has been reached.
                if (currentYear == initYear && currentMonth == initMonth) {
                    mImageLast.setImageResource(R.mipmap.white_left_gray)
                } else {
                    mImageLast.setImageResource(R.mipmap.white_left)
                }
            }
            // There is no upper limit. December wraps to January of the next year.
            R.id.mImageNext -> {
                // 下一月
                currentMonth = if (currentMonth == 12) {
                    currentYear++
                    1
                } else {
                    currentMonth + 1
                }
                setGetInterFaceData()
                mImageLast.setImageResource(R.mipmap.white_left)
            }
            R.id.mLinearCloseGroupStage -> {
                // 关闭团期
                selectCloseData.clear()
                // Type 1 fills selectCloseData from the selected days of every cached month.
                getSelectData(1, "")
                if (selectCloseData.isEmpty()) {
                    showError("请先选择需要关闭的团期")
                    return
                }
                XPopup.Builder(this)
                    .asCustom(CenterSureDialog(this, "是否确认关闭团期？", "", "")
                        .callBack {
                            closeSchedule()
                        })
                    .show()
            }
            R.id.mLinearMaintainPrice -> {
                // 维护价格
                selectSetPriceData.clear()
                // This pass with price "0" only checks that something is selected. The callback
                // below rebuilds the list with the entered price before sending it.
                getSelectData(2, "0")
                if (selectSetPriceData.isEmpty()) {
                    showError("请先选择需要维护价格的团期")
                    return
                }
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asCustom(
                        ScheduleSetPriceDialog(this).setSetSchedulePrice {
                            selectSetPriceData.clear()
                            getSelectData(2, it)
                            setSchedule()
                        }
                    ).show()
            }
        }
    }

    // 添加空白数据，补全日历
    private fun addEmptyDayData(
        firstDayWeek: Int,
        list: MutableList<ScheduleData>
    ): List<ScheduleData> {
        // Prepends firstDayWeek blank entries with an empty travel_date. A week value of 3 puts
        // three blanks before day 1, and 0 or less adds none.
        for (i in 1..firstDayWeek) {
            list.add(0, ScheduleData("", 0, 0.00, -1, "",
                "","", 0, 0,
                "", false, false))
        }
        // In today's month a day is bookable only if its day number is after initDay and it is not
        // BOOKED. With initDay 15, day 15 is locked and day 16 is open.
        if (currentYear == initYear && currentMonth == initMonth) {
            for (scheduleData in list) {
                if (scheduleData.travel_date.isNullOrEmpty()) {
                    scheduleData.canBook = false
                    continue
                }
                val timeList = scheduleData.travel_date.split("-")
                scheduleData.canBook =
                    timeList[2].toInt() > initDay && scheduleData.status != BOOKED
            }
        } else {
            // In any other month, which navigation only allows to be later, each real day that is
            // not BOOKED is bookable. Blank cells are not.
            for (scheduleData in list) {
                scheduleData.canBook =
                    !scheduleData.travel_date.isNullOrEmpty() && scheduleData.status != BOOKED
            }
        }
        return list
    }

    // Zero-pads to two digits for the key and header: 3 gives "03", 11 gives "11".
    private fun setMonthFirst(month: Int): String {
        return if (month < 10) {
            "0${month}"
        } else {
            "$month"
        }
    }

}
