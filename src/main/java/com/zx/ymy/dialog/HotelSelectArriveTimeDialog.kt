/*
 * Shows a bottom popup listing expected arrival times for a check-in date and hands the chosen one
 * to timeCallBack. onCreate first sets up the RecyclerView and its adapter. It then fills
 * seventeen hourly labels, from 14:00 through 06:00 the next morning, and finally wires item
 * clicks. initData and initListener rely on the adapter that initView creates, so that order must
 * hold.
 */
package com.zx.ymy.dialog

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R
import com.zx.ymy.adapter.HotelSelectArriveTimeAdapter
import com.zx.ymy.util.ItemDivider

/**
 * Describe:选择预到时间
 */
class HotelSelectArriveTimeDialog(context: Context, var checkInDate: String, var timeCallBack: (String) -> Unit): BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select_arrive_time
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()/2
    }

    private var list = ArrayList<String>()
    private lateinit var adapter: HotelSelectArriveTimeAdapter

    override fun onCreate() {
        super.onCreate()
        initView()
        initData()
        initListener()

    }

    private fun initView(){

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)

        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(0.5f)).setDividerColor(
                ContextCompat.getColor(context, R.color.colorE1E1E1)
            )
        )

        adapter = HotelSelectArriveTimeAdapter(R.layout.item_select_arrive_time)

        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

    }

    private fun initData(){
        // 预定当天
        var prefix = ""
        var nextPrefix = "次日"
        // Compares the date part before the space in the current time string with checkInDate, so
        // checkInDate must use the same date format. When they match, the prefixes stay as set
        // above: same-day labels are bare and after-midnight ones are marked 次日.
        if (TimeUtils.getNowString().split(" ")[0] != checkInDate) {
            prefix = "$checkInDate "
            // For any other day, both prefixes become explicit dates: checkInDate itself, and the
            // date part of its midnight plus 24 hours. The after-midnight slots then carry the
            // following day's date.
            nextPrefix = TimeUtils.millis2String(TimeUtils.string2Millis("$checkInDate 00:00:00") + (24 * 60 * 60 * 1000)).split(" ")[0] + " "
        }


        list.add("${prefix}14:00")
        list.add("${prefix}15:00")
        list.add("${prefix}16:00")
        list.add("${prefix}17:00")
        list.add("${prefix}18:00")
        list.add("${prefix}19:00")
        list.add("${prefix}20:00")
        list.add("${prefix}21:00")
        list.add("${prefix}22:00")
        list.add("${prefix}23:00")
        list.add("${nextPrefix}00:00")
        list.add("${nextPrefix}01:00")
        list.add("${nextPrefix}02:00")
        list.add("${nextPrefix}03:00")
        list.add("${nextPrefix}04:00")
        list.add("${nextPrefix}05:00")
        list.add("${nextPrefix}06:00")

        adapter.setNewData(list)
    }

    private fun initListener(){
        // The callback receives the full label, prefix included, exactly as the list shows it.
        adapter.setOnItemClickListener { adapter, _, position ->
            timeCallBack.invoke(adapter.data[position].toString())
            dismiss()
        }
    }

}
