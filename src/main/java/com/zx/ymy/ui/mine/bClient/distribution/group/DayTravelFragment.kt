/*
 * Shows a paged list of tour products from the distribution API, filtered by play style, days,
 * supplier, destination, travel date, price order and a search key. Batch mode lets the user tick
 * products and add them to the store; otherwise a tap opens the product's detail screen. Filter
 * state lives in fields that initData reads on each request, and each filter change ends in
 * mRefreshLayout.autoRefresh, whose listener resets page to 1 and reloads. Option lists come from
 * one config request cached in map, and each selection dialog is built on first use and reused
 * after that. Broadcasts from other screens set the search key, trigger refreshes and run batch
 * actions.
 */
package com.zx.ymy.ui.mine.bClient.distribution.group

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.WithTheGroupAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.DestinationSelectDialog
import com.zx.ymy.dialog.LanguageSelectDialog
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.entity.Value
import com.zx.ymy.entity.ValueData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ConfigApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity.Companion.cityCode
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity.Companion.isCClient
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity.Companion.mAreaCode
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity.Companion.mCityCode
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity.Companion.mProvinceCode
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity.Companion.radioBtnIsVisible
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity.Companion.travelType
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.fragment_day_travel.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Reads travelType, cityCode, the region codes, isCClient and radioBtnIsVisible from
 * WithTheGroupActivity's companion, so their current values apply when the view is built and on
 * every request.
 */
class DayTravelFragment : BaseFragment(), View.OnClickListener {

    private lateinit var adapter: WithTheGroupAdapter

    /**
     * Index into Constant.priceArray sent with each list request; starts at 0, and changeTab then
     * alternates it between 1 and 2.
     */
    private var priceType: Int = 0

    /**
     * Selects which filter header changeTab highlights: 1 destination, 3 days, 4 supplier, 5 start
     * date; 2 toggles the price order; -1 highlights nothing.
     */
    var tabType: Int = -1

    /**
     * Config option lists keyed by their type string, filled by getConfig; a non-empty map means
     * the config has already been loaded.
     */
    private var map: HashMap<String, List<Value>> = HashMap()

    /**
     * Comma-joined option values picked in the play-style dialog; set to empty again on reset.
     */
    private var trick: String = ""

    private var days: String = ""

    private var supplier: String = ""

    private var trickDialog: LanguageSelectDialog? = null

    private var daysDialog: LanguageSelectDialog? = null

    private var supplierDialog: LanguageSelectDialog? = null

    /**
     * One-based page of the current request; raised before a load-more and lowered again if that
     * load fails or is cut off.
     */
    private var page = 1

    private var size = 10

    /**
     * Tour category code chosen in initView from travelType; sent on the list, product-config and
     * batch-add requests.
     */
    private var type: String = ""

    private var destinationCode = ""

    private var q: String = ""

    private var travelDate: String = ""

    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    /**
     * Adapter position of the last tapped item, which onActivityResult uses to mark that item as
     * distributed.
     */
    private var clickCurrentPosition: Int = -1


    companion object {

        //请求码
        const val RequestCode = 3000

        //结果码
        const val ResultCodeLogo = 3003
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_day_travel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerBroadcast()

        // initView creates the adapter, so it must run before initListener attaches listeners to
        // it, and both must run before the auto refresh fires the refresh listener.
        initView()

        initListener()

        mRefreshLayout.autoRefresh()
    }

    //初始化界面
    private fun initView() {

        // travelType 0 picks the 跟团游 code, 2 picks 特色游, and any other value picks 周边游.
        type = if (travelType == 0) Constant.tourMap["跟团游"].toString() else if (travelType == 2) Constant.tourMap["特色游"].toString() else Constant.tourMap["周边游"].toString()

        mLinearLinePlay.setOnClickListener(this)
        mLinearPrice.setOnClickListener(this)
        mLinearDays.setOnClickListener(this)
        mLinearSupplier.setOnClickListener(this)
        mLinearStartDate.setOnClickListener(this)
        mLinearDestination.setOnClickListener(this)


        mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        mRecycleView.addItemDecoration(ItemDivider()
                .setNoDividerNum(2)
                .setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.colorE1E1E1))
                .dividerMargin(SizeUtils.dp2px(15f)))

        adapter = WithTheGroupAdapter(R.layout.item_with_the_group)

        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter

        destinationCode = cityCode

        // Types 0 and 2 filter by number of days; every other type filters by start date instead.
        if (travelType == 0) {
            mLinearDays.visibility = View.VISIBLE

            mLinearStartDate.visibility = View.GONE
        } else if (travelType == 2) {

            mLinearDays.visibility = View.VISIBLE
            mLinearStartDate.visibility = View.GONE

        } else {

            mLinearDays.visibility = View.GONE
            mLinearStartDate.visibility = View.VISIBLE

        }
    }

    private var destinationDialog: DestinationSelectDialog? = null

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.mLinearLinePlay -> {
                // With config cached, setData builds the dialog on first use and later taps reshow
                // it; with no config yet, getConfig loads it and then calls setData.
                if (map.size > 0) {
                    if (trickDialog == null)
                        setData("trick")
                    else
                        trickDialog?.show()
                } else
                    getConfig("trick")
            }
            R.id.mLinearPrice -> {

                // tabType 2 makes changeTab flip the price order and reload.
                tabType = 2
                changeTab()
            }
            R.id.mLinearDays -> {
                if (map.size > 0) {

                    if (daysDialog == null)
                        setData("last_days")
                    else
                        daysDialog?.show()
                } else
                    getConfig("last_days")
            }
            R.id.mLinearStartDate -> {
                // Clears every header highlight before the date picker opens.
                tabType = -1
                changeTab()
                getStartDay()
            }
            R.id.mLinearSupplier -> {

                if (map.size > 0) {

                    if (supplierDialog == null)
                        setData("supplier_id")
                    else
                        supplierDialog?.show()
                } else
                    getConfig("supplier_id")
            }
            R.id.mLinearDestination -> {
                if (destinationDialog == null)
                    getDestinationData()
                else
                    destinationDialog?.show()
            }
        }
    }


    //获取线路列表数据
    private fun initData() {

        // Sends every current filter, so each change only needs a reload; page and size set the
        // slice returned.
        runRx(NetWorkHelper.instance().createApi(DistributionApi::class.java).getTourList(type, page, size, 1, q, Constant.priceArray[priceType], mProvinceCode, mCityCode, mAreaCode, travelDate, days,destination_ids, trick, supplier), {

            // Ends the refresh indicator on any success, whether it came from a refresh or a
            // load-more.
            mRefreshLayout.finishRefresh()

            it?.let { data ->

                val lastPage = data.lastPage
                // Page 1 replaces the list and shows the empty view when nothing comes back; later
                // pages are appended.
                if (page == 1) {
                    if (data.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.setEmptyView(ListEmptyView(mRecycleView, "暂无数据").root)
                    } else {

                        adapter.setNewData(data.data)
                    }

                } else {
                    adapter.addData(data.data)
                    adapter.loadMoreComplete()
                }

                //没有更多数据
                if (page >= lastPage) {
                    adapter.loadMoreEnd()
                }
            }

        }, {
            mRefreshLayout.finishRefresh()

            // A failed first page clears the list; a failed later page rolls page back, so with
            // page 3 failing it returns to 2 and the next scroll asks for 3 again.
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                --page
                adapter.loadMoreComplete()
            }

        })
    }

    //初始化监听器
    private fun initListener() {

        mRefreshLayout.setOnRefreshListener {
            // Going back to page 1 makes initData replace the list instead of appending.
            page = 1

            initData()
        }

        adapter.setOnLoadMoreListener({

            // Raised before the request; the failure handler and onStop undo this if the page
            // never arrives.
            ++page
            initData()
        }, mRecycleView)

        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

            //存储当前点击的位置
            clickCurrentPosition = position

            val bean = adapter.data[position] as BoutiquesData

            // In batch mode a tap toggles the tick, but items already distributed (is_distribute
            // 1) cannot be ticked; otherwise the detail screen opens for a result handled in
            // onActivityResult.
            if (radioBtnIsVisible) {
                if (bean.is_distribute != 1) {
                    bean.isSelect = !bean.isSelect
                    adapter.notifyItemChanged(position)
                }
            } else {

                //跳转到详情界面
                startActivityForResult(Intent(mBaseContext, WithTheGroupDetailActivity::class.java).putExtra("travelType", bean.type)
                        .putExtra("id", bean.id)
                        .putExtra("type", if (isCClient) 3 else 0),
                        RequestCode)
            }
        }
    }

    //点击出行时间
    private fun getStartDay() {

        val calendar = Calendar.getInstance()

        // The picker opens on today; choosing a date stores it as yyyy-MM-dd and reloads the list.
        val startDGetDay = DatePickerDialog(mBaseContext, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->

            calendar.set(year, month, dayOfMonth)

            travelDate = TimeUtils.date2String(calendar.time, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))

            mRefreshLayout.autoRefresh()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

        val datePicker = startDGetDay.datePicker

        // Setting minDate to now keeps past dates out of reach.
        datePicker.minDate = calendar.timeInMillis

        startDGetDay.show()
    }

    //获取商品配置
    private fun getConfig(type: String) {

        // Stores each config entry under its type key, then opens the dialog that was asked for;
        // an empty response opens nothing.
        runRxLoading(NetWorkHelper.instance().createApi(ConfigApi::class.java).getConfigBoutiques(), {

            if (!it.isNullOrEmpty()) {
                it.forEach {
                    map[it.type] = it.value
                }

                setData(type)
            }
        })
    }

    //设置数据
    private fun setData(type: String) {
        // Turns the cached options into display names for the dialog; the play-style dialog opens
        // even with no options, while supplier and days open only when options exist.
        when (type) {

            "supplier_id" -> {
                val data = map["supplier_id"]

                if (!data.isNullOrEmpty()) {
                    val list = ArrayList<String>()

                    data.forEach {
                        list.add(it.name)
                    }

                    supplierDialog(list)
                }
            }

            "trick" -> {
                val data = map["trick"]

                if (!data.isNullOrEmpty()) {
                    val list = ArrayList<String>()

                    data.forEach {
                        list.add(it.name)
                    }

                    trickDialog(list)
                } else
                    trickDialog(list = ArrayList())
            }

            "last_days" -> {
                val data = map["last_days"]

                if (!data.isNullOrEmpty()) {
                    val list = ArrayList<String>()

                    data.forEach {
                        list.add(it.name)
                    }

                    daysDialog(list)
                }
            }
        }
    }

    //玩法筛选
    private fun trickDialog(list: List<String>) {
        // Built and shown only on first use; onClick reshows the existing instance after that.
        if (trickDialog == null) {
            trickDialog = LanguageSelectDialog(mBaseContext, list, false, 3).setLanguageCallBack {

                // The callback receives the chosen names; each option whose name is among them
                // adds its value, so picking names with values 1 and 3 gives trick "1,3".
                val data = map["trick"]
                trick = ""
                data?.let { body ->
                    body.forEach { value ->

                        if (value.name in it) {

                            trick += if (trick.isEmpty()) value.value else "," + value.value
                        }
                    }
                }

                mRefreshLayout.autoRefresh()
            }
                    .setReSetCallBack {
                        // Reset drops the play-style filter and reloads the full list.
                        trick = ""

                        mRefreshLayout.autoRefresh()
                    }
                    .setShowCallBack {
                        // Showing highlights header 1 and dismissing clears it, so the headers
                        // follow the popup's state.
                        tabType = 1
                        changeTab()
                    }
                    .setDismissCallBack {
                        tabType = -1
                        changeTab()
                    }

            XPopup.Builder(mBaseContext).atView(mViewLine).asCustom(trickDialog).show()
        }
    }


    //天数
    private fun daysDialog(list: List<String>) {
        if (daysDialog == null) {
            daysDialog = LanguageSelectDialog(mBaseContext, list, true, 0).setLanguageCallBack {

                val data = map["last_days"]

                // Rebuilt from scratch on every confirm, so an option that is deselected drops out
                // of the filter.
                days = ""
                data?.let { body ->
                    body.forEach { value ->

                        if (value.name in it) {

                            days += if (days.isEmpty()) value.value else "," + value.value
                        }
                    }
                }

                mRefreshLayout.autoRefresh()
            }
                    .setReSetCallBack {
                        days = ""

                        mRefreshLayout.autoRefresh()
                    }
                    .setShowCallBack {
                        // Highlights the days header while this popup is open.
                        tabType = 3
                        changeTab()

                    }
                    .setDismissCallBack {
                        tabType = -1
                        changeTab()
                    }

            XPopup.Builder(mBaseContext).atView(mViewLine).asCustom(daysDialog).show()
        }
    }

    //供应商
    private fun supplierDialog(list: List<String>) {

        if (supplierDialog == null) {
            supplierDialog = LanguageSelectDialog(mBaseContext, list, true, 0).setLanguageCallBack {

                val data = map["supplier_id"]

                // Joins the chosen suppliers' values the same way as the play-style filter, for
                // example "5,8".
                supplier = ""
                data?.let { body ->
                    body.forEach { value ->

                        if (value.name in it) {

                            supplier += if (supplier.isEmpty()) value.value else "," + value.value
                        }
                    }
                }

                mRefreshLayout.autoRefresh()
            }
                    .setReSetCallBack {
                        supplier = ""

                        mRefreshLayout.autoRefresh()
                    }
                    .setShowCallBack {
                        tabType = 4
                        changeTab()

                    }
                    .setDismissCallBack {
                        tabType = -1
                        changeTab()
                    }

            XPopup.Builder(mBaseContext).atView(mViewLine).asCustom(supplierDialog).show()
        }
    }

    //获取商品配置，用于更新目的地
    private fun getDestinationData() {
        // Only the destination_ids entry is used; its value is parsed from JSON into ValueData,
        // and the null check keeps the first dialog built.
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).getProductConfig(type), {

            if (!it.isNullOrEmpty()) {

                it.forEach { data ->
                    //初始化条件弹窗
                    if (destinationDialog == null && data.type == "destination_ids") {
                        DestinationDialog(MyUtils.JsonToArrayList(data.value.toString(), ValueData::class.java))
                    }
                }
            }
        })
    }

    //初始化目的地
    private var destination_ids = ""
    private fun DestinationDialog(list: ArrayList<ValueData>) {
        if (destinationDialog == null) {
            // The area callback stores the selection as destination_ids, which initData sends on
            // the next request, then reloads.
            destinationDialog = DestinationSelectDialog(mBaseContext, list)
                    .setAreaCallBack {
                        destination_ids = it

                        mRefreshLayout.autoRefresh()
                    }
                    .setShowCallBack {
                        tabType = 1
                        changeTab()
                    }
                    .setDismissCallBack {
                        tabType = -1
                        changeTab()
                    }

            XPopup.Builder(mBaseContext).atView(mViewLine).asCustom(destinationDialog).show()
        } else {
            destinationDialog?.show()
        }
    }

    //批量加入门店
    private fun batchAddStore() {
        // Collects ids of every ticked product; nothing is sent when the list is empty or nothing
        // is ticked, and an error message is shown instead.
        val ids = ArrayList<Int>()

        (adapter.data as List<BoutiquesData>).let { resList ->

            if (resList.isNotEmpty()) {
                resList.forEach {

                    if (it.isSelect) ids.add(it.id)

                }

                if (ids.isNotEmpty())
                    runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).batchAddToStore(type, ids), {
                        mBaseContext.showSuccess("加入店铺成功")
                        //更新用户选择的代理状态
                        resList.forEach { data ->
                            if (data.isSelect) {
                                data.isSelect = false
                                data.is_distribute = 1
                            }
                        }

                        // Tells other screens that the batch add has finished.
                        mBaseContext.sendBroadcast(Intent("action.finish.add.store"))
                    })
                else
                    mBaseContext.showError("请先选择要加入店铺的产品")
            } else
                mBaseContext.showError("暂无可添加的产品")
        }
    }

    //改变筛选条件字体颜色
    fun changeTab() {

        // Each header is highlighted only while tabType matches its code; every other header goes
        // back to the default colour.
        mTextDestination.setTextColor(ContextCompat.getColor(mBaseContext, if (tabType == 1) R.color.colorAccent else R.color.color28282c))

        mImageDestination.setImageResource(if (tabType == 1) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextDays.setTextColor(ContextCompat.getColor(mBaseContext, if (tabType == 3) R.color.colorAccent else R.color.color28282c))

        mImageDays.setImageResource(if (tabType == 3) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextSupplier.setTextColor(ContextCompat.getColor(mBaseContext, if (tabType == 4) R.color.colorAccent else R.color.color28282c))

        mImageSupplier.setImageResource(if (tabType == 4) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextStartDate.setTextColor(ContextCompat.getColor(mBaseContext, if (tabType == 5) R.color.colorAccent else R.color.color28282c))

        mImageStartDate.setImageResource(if (tabType == 5) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)


        // Each tap on price cycles the order: 0 or 2 becomes 1 with the low icon, 1 becomes 2 with
        // the up icon, so the first tap gives 1, the second 2 and the third 1.
        if (tabType == 2) {

            when (priceType) {
                2, 0 -> {
                    priceType = 1
                    mImagePrice.setImageResource(R.mipmap.price_low)
                }
                1 -> {
                    priceType = 2
                    mImagePrice.setImageResource(R.mipmap.price_up)
                }
            }

            //刷新数据
            mRefreshLayout.autoRefresh()
        }
    }

    override fun onStop() {
        super.onStop()

        // Stops a running refresh; otherwise an interrupted load-more rolls page back so the same
        // page is requested again later.
        if (mRefreshLayout?.state == RefreshState.Refreshing)
            mRefreshLayout?.finishRefresh()
        else {
            if (adapter.isLoading){
                --page
                adapter.loadMoreComplete()
            }
        }
    }

    //注册广播接口
    private fun registerBroadcast() {

        myBroadcastReceiver = MyBroadcastReceiver()

        // It is registered in onViewCreated and unregistered in onDestroy.
        mBaseContext.registerReceiver(myBroadcastReceiver, IntentFilter().apply {
            addAction("action.update.distribution.city")
            addAction("action.update.distribution.day")
            addAction("action.click.batch.button")
            addAction("action.click.finish.batch")
            addAction("action.batch.add.store")
        })

    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { data ->
                when (data.action) {

                    //更新视图
                    "action.click.batch.button" -> {adapter.notifyDataSetChanged()}
                    "action.click.finish.batch" -> {adapter.notifyDataSetChanged()}

                    //批量添加店铺
                    "action.batch.add.store" -> {

                        // The extra is the page shown when the add was tapped; this is page 1.
                        when (data.getIntExtra("type", 0)) {
                            // Only type 1 runs the batch add here; other values are ignored.
                            1 -> {
                                batchAddStore()
                            }
                            else -> {}
                        }
                    }
                    "action.update.distribution.day" -> {
                        // Stores the search text from the "key" extra and reloads, so the next
                        // request filters by it.
                        q = data.getStringExtra("key")

                        mRefreshLayout.autoRefresh()
                    }

                    //刷新数据
                    "action.update.distribution.city" -> mRefreshLayout.autoRefresh()
                    else -> {}
                }
            }
        }
    }

    //接收子界面回传的数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The detail screen returns ResultCodeLogo after the product was added, so the tapped item
        // is marked distributed; the size check keeps a stale position from indexing past the
        // list.
        if (RequestCode == requestCode && resultCode == ResultCodeLogo) {

            (adapter.data as List<BoutiquesData>).let {

                if (it.isNotEmpty() && it.size > clickCurrentPosition) {

                    it[clickCurrentPosition].is_distribute = 1

                    adapter.notifyItemChanged(clickCurrentPosition)
                }

            }
        }
    }

    override fun onDestroy() {

        // Unregisters only when a receiver was created, pairing with registerBroadcast.
        if (myBroadcastReceiver != null)
            mBaseContext.unregisterReceiver(myBroadcastReceiver)

        super.onDestroy()
    }
}
