/*
 * Shows one month of team dates as a seven-column grid in a dialog and passes the picked date back
 * to the host screen. The data path runs through the attached context: when it is a
 * WithTheGroupDetailActivity, initData asks it for one month's TeamData list, pads the front with
 * blank entries so the first day falls under its weekday, marks the entry whose id matches teamId
 * and hands the list to the adapter. The arrow buttons change year and month and call initData
 * again. A tap on a grid item sends that entry's prices and ids to the same activity and closes
 * the dialog.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.content.DialogInterface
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.adapter.StandardsCalendarDialogAdapter
import com.zx.ymy.entity.TeamData
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity

/**
 * @Describe: 日历控件
 */
class StandardsCalendarDialog(year: Int = 0, month: Int = 0, teamId: Int = 0, isDistribution: Boolean = false) : DialogFragment(), View.OnClickListener {

    //callBack
    private var mCallback: ((Int) -> Unit)? = null

    //上下文
    private var mContext: Context? = null

    //适配器
    private lateinit var standardsCalendarDialogAdapter: StandardsCalendarDialogAdapter

    //当前年份
    private var year: Int = year

    //当前月份
    private var month: Int = month

    /**
     * 默认选中的id
     */
    private var teamId = teamId

    //是否是分销
    private var isDistribution = isDistribution

    //实时年份
    private var yearCurrent: Int = 2019

    //实时月份
    private var monthCurrent: Int = 1

    /**
     * Stores the callback and returns the dialog itself, so it can be set in the same expression
     * that builds the dialog.
     */
    fun CallBack(callBack: (Int) -> Unit): StandardsCalendarDialog {
        mCallback = callBack
        return this
    }

    /**
     * 初始化
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept because initData and the item click only talk to the host when this context is a
        // WithTheGroupDetailActivity.
        mContext = context
    }

    /**
     * 初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies setStyle only if it runs before the dialog is created, so it is
        // called in onCreate.
        setStyle(STYLE_NORMAL, R.style.MD_Light)
    }

    /**
     * 页面启动
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The system restores a shown dialog through the no-argument constructor, without the data
        // and callback its host gave it, so a restored one closes at once and builds no view.
        if (savedInstanceState != null) { dismiss(); return null }
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.layout_calendarview, container, false)
    }

    /**
     * create view
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //监听返回
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            return@OnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is passed to the host activity and the event is consumed, so the dialog
                // does not run its own cancel on back. Other keys fall through to default
                // handling.
                activity?.onBackPressed()
                true  //监听到返回按钮点击事件
            } else {
                false    //没有监听到返回按钮点击事件
            }
        })//监听返回按钮点击事件

        //today
        val splitToday = TimeUtils.getNowString().split("-")
        // TimeUtils.getNowString() starts with yyyy-MM, so the first two pieces after splitting on
        // '-' are today's year and month. They replace the initial 2019 and 1 and set how far back
        // the calendar may go.
        yearCurrent = splitToday[0].toInt()
        monthCurrent = splitToday[1].toInt()

        // A dark left arrow means the shown month is not later than today's. For example, with
        // today's month 5 in the same year, shown month 3 gives dark and shown month 6 gives
        // light.
        if (year <= yearCurrent && month <= monthCurrent) {
            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_dark)
        } else {
            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
        }

        //date recycler view
        requireView().findViewById<RecyclerView>(R.id.mRecycleCalendar).layoutManager = GridLayoutManager(activity, 7)
        // The adapter is built once here. initData only swaps its data through setNewData, so the
        // adapter must exist before initData runs.
        standardsCalendarDialogAdapter = StandardsCalendarDialogAdapter(R.layout.item_calendarview, isDistribution)
        requireView().findViewById<RecyclerView>(R.id.mRecycleCalendar).adapter = standardsCalendarDialogAdapter

        //init date
        initData()

        //listener
        view.findViewById<ImageView>(com.zx.zsh.R.id.mImageLast).setOnClickListener(this)
        view.findViewById<ImageView>(com.zx.zsh.R.id.mImageNext).setOnClickListener(this)

        //recycler view click
        standardsCalendarDialogAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            // Every other entry is cleared before the tapped one is marked, so at most one cell
            // has isSelect 1. notifyDataSetChanged redraws the whole grid because two cells can
            // change.
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val selectData = adapter.data[position] as TeamData
                val data = adapter.data
                for (i in 0 until data.size) {
                    val check = data[i] as TeamData
                    if (check.isSelect == 1) {
                        check.isSelect = 0
                    }
                }
                selectData.isSelect = 1
                standardsCalendarDialogAdapter.notifyDataSetChanged()

                // Only this host receives the choice. With isDistribution it gets the sale prices,
                // otherwise the purchase prices, plus the travel date, weekday name and ids, and
                // then the dialog closes.
                if (mContext is WithTheGroupDetailActivity) {
                    (mContext as WithTheGroupDetailActivity).setSelectAmount(
                        if (isDistribution) selectData.adult_sale_price else selectData.adult_purchase_price,
                        if (isDistribution) selectData.child_sale_price else selectData.child_purchase_price,
                        if (isDistribution) selectData.room_sale_price else selectData.room_purchase_price,
                        if (isDistribution) selectData.price else selectData.purchase_price,
                        selectData.travel_date,
                        selectData.week_zh,
                        selectData.id,
                        selectData.tour_id
                    )

                    (mContext as WithTheGroupDetailActivity).setSelectItem(selectData.travel_date)

                    dialog?.dismiss()
                }
            }
        })
    }

    /**
     * init data
     */
    private fun initData() {
        // The month is zero-padded to two digits: month 3 gives the request suffix "-03" and title
        // "03月", while month 11 stays "11". The title is set only inside the host's callback.
        if (mContext is WithTheGroupDetailActivity) {
            (mContext as WithTheGroupDetailActivity?)?.getStandardsMonth("${this.year}-${if (this.month.toString().length == 1) "0$month" else month}") { data: List<TeamData> ->
                requireView().findViewById<TextView>(R.id.mTextCurrentDate).text = "${this.year}年${if (this.month.toString().length == 1) "0$month" else month}月"
                // An empty month clears the grid with setNewData(null) instead of leaving the
                // previous month's cells.
                if (data.isNotEmpty()) {
                    val toMutableList = data as MutableList<TeamData>
                    val week = toMutableList[0].week
                    // The first entry's week is the number of blank cells placed before it. With
                    // week 3, three blanks are added and the first day lands in the fourth column;
                    // 0 or less adds none.
                    if (week > 0) {
                        addData(toMutableList, week)
                    }
                    // The entry whose id equals teamId is marked on every load, so returning to
                    // its month shows it selected again.
                    for (i in toMutableList.indices) {
                        if (toMutableList[i].id == teamId) {
                            toMutableList[i].isSelect = 1
                        }
                    }
                    standardsCalendarDialogAdapter.setNewData(toMutableList)
                } else {
                    standardsCalendarDialogAdapter.setNewData(null)
                }
            }
        }
    }

    /**
     * insert blank items before the first day of the month
     */
    private fun addData(toMutableList: MutableList<TeamData>, count: Int) {
        // Blanks go in at index 0, and the list passed in is changed in place.
        for (item in 1..count) {
            toMutableList.add(0, TeamData())
        }
    }

    /**
     * click
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImageLast -> {
                // In the current year the shown month stays put if it equals today's month, and
                // does nothing if it is earlier. A later month steps back one, and the arrow
                // darkens once it reaches today's month.
                if (yearCurrent == year) {
                    if (monthCurrent == month) {
                        requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_dark)
                    } else if (month > monthCurrent) {
                        month -= 1
                        if (monthCurrent == month) {
                            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_dark)
                        } else {
                            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
                        }
                        initData()
                    }
                } else {
                    // In any other year, January wraps to December of the year before, and the
                    // arrow is set again for that month. Other months step back by one without
                    // touching the arrow.
                    if (month == 1) {
                        year -= 1
                        month = 12

                        if (year <= yearCurrent && month <= monthCurrent) {
                            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_dark)
                        } else {
                            requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
                        }
                    } else {
                        month -= 1
                    }

                    initData()
                }
            }
            com.zx.zsh.R.id.mImageNext -> {
                // Leaving today's month moves the view to a later month, so the left arrow turns
                // light before the step.
                if (year == yearCurrent && month == monthCurrent) {
                    requireView().findViewById<ImageView>(R.id.mImageLast).setImageResource(R.mipmap.ic_left_light)
                }
                // December wraps to January of the next year, and there is no upper limit on going
                // forward.
                if (month == 12) {
                    year += 1
                    month = 1
                } else {
                    month += 1
                }
                initData()
            }
        }
    }
}
