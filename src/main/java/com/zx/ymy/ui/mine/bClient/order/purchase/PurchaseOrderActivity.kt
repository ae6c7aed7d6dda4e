/*
 * Shows a paged, filterable list of the user's orders, fetched from one of two endpoints depending
 * on the "myOrderType" extra. Tab taps, pull-to-refresh, load-more, the filter dialog and results
 * from detail screens all end in initData. initData builds its request from the shared fields
 * status_en, type, time and page, then either replaces or appends the adapter's rows. The filter
 * dialog is built lazily from a config request, whose value-to-name pairs are kept in map so that
 * names the user picks can be turned back into request keys. Tapping a row opens a detail activity
 * chosen by the order's type, and its result either reloads page one or removes the tapped row.
 */
package com.zx.ymy.ui.mine.bClient.order.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.MyOrderAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.OrderFilterDialog
import com.zx.ymy.entity.OrderConfigData
import com.zx.ymy.entity.OrderItemData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.mine.bClient.order.OrderAppointmentAndPayActivity
import com.zx.ymy.ui.mine.bClient.order.OrderAppointmentGuideActivity
import com.zx.ymy.ui.mine.bClient.order.OrderCustomTravelPayActivity
import com.zx.ymy.ui.mine.bClient.order.OrderServicePurchaseForPayActivity
import com.zx.ymy.ui.mine.bClient.order.OrderServiceSightPurchaseForPayActivity
import com.zx.ymy.ui.mine.bClient.order.specialty.SpecialtyOrderDetailActivity
import com.zx.ymy.ui.mine.cClient.myRequire.guide.GuideVieForOrderActivity
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.TextColorTabNavigatorUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_purchase_order.*

class PurchaseOrderActivity : BaseActivity() {
    // Created in initView, which onContentCreate runs before initData and initListener, since both
    // of those use it.
    private lateinit var adapter: MyOrderAdapter
    private var status = 0
    // Tab labels; the tab callback maps each index to the status string sent as status_en.
    private var tabs = arrayOf("全部", "待付款", "待确认", "待出行", "已退款")
    // 1-based page number of the next request. Load-more raises it before requesting, and a failed
    // load-more lowers it again.
    private var page = 1
    // Keyed by config group ("type", "status", "time-range"); each inner map goes from request
    // value to display name. getOrderConfig fills it and the filter callback searches it
    // backwards.
    private var map = HashMap<String, HashMap<String, String>>()
    // Status filter sent to the API; empty for the "all" tab.
    private var status_en = ""
    // Filter keys chosen in the dialog; both are emptied by the dialog's reset.
    private var type = ""
    private var time = ""

    companion object {
        /**
         * Request code for every detail screen opened from the list; onActivityResult reacts only
         * to this code.
         */
        const val RequestCode = 1030
        /**
         * Result code for an order that should leave this list: the tapped row is removed instead
         * of reloading.
         */
        const val ResultCodeToOrder = 6001
        /**
         * Held in the companion, so it is shared by all instances and rewritten by each initView.
         */
        var myOrderType = 0 //1采购 0服务
    }

    // Stays null until the order config has loaded; while null, the filter icon requests the
    // config instead of showing a dialog.
    var orderFilterDialog: OrderFilterDialog? = null

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_purchase_order
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    // Reloads page one with the "all" status. The new intent's extras are not read, so myOrderType
    // and the type and time filters keep their current values.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        status_en = ""
        page = 1
        initData()
    }

    private fun initView() {
        // A missing extra gives 0, which selects the service-order endpoint in initData.
        myOrderType = intent.getIntExtra("myOrderType", 0)
        myOrderType.let {
            if (myOrderType == 1) {
                mTextTitle.text = "旅游采购单"
            } else {
                mTextTitle.text = "我的服务单"
            }
        }
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mImageRight.visibility = View.VISIBLE
        mImageRight.setImageResource(R.mipmap.filter_black)
        mImageRight.setOnClickListener {
            if (orderFilterDialog == null) {
                getOrderConfig()
            } else {
                orderFilterDialog?.show()
            }
        }
        mRecycleView.layoutManager = LinearLayoutManager(this)
        adapter = MyOrderAdapter(R.layout.item_my_order)
        // The listener that loads the next page is attached in initListener.
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        val textColorTabNavigatorUtils = TextColorTabNavigatorUtils(
            this,
            tabs,
            true,
            15f,
            ContextCompat.getColor(this, R.color.color28282c),
            ContextCompat.getColor(this, R.color.color666666),
            ContextCompat.getColor(this, R.color.colorAccent),
            ContextCompat.getColor(this, R.color.white),
            SizeUtils.dp2px(15f).toFloat()
        ) { commonNavigator, index ->
            commonNavigator.onPageSelected(index)
            // Moves the indicator to the tapped tab directly, since no pager drives it.
            commonNavigator.onPageScrolled(index, 0f, 0)
            // Tabs 2 and 3 both map to "paid". Switching from tab 2 to tab 3 leaves status_en at
            // "paid", so the check below starts no request.
            var statusNew = ""
            when (index) {
                0 -> {
                    statusNew = ""
                }
                1 -> {
                    statusNew = "to_be_paid"
                }
                2 -> {
                    statusNew = "paid"
                }
                3 -> {
                    statusNew = "paid"
                }
                4 -> {
                    statusNew = "refunded"
                }
                else -> {
                }
            }
            // Only a real status change reloads, and it starts again from page one.
            if (status_en != statusNew) {
                status_en = statusNew
                page = 1
                initData()
            }
        }
        mMagicIndicator.navigator = textColorTabNavigatorUtils
    }

    private fun initData() {
        var call: Observable<*>? = null
        if (myOrderType == 1) {
            call =
                NetWorkHelper.instance().createApi(OrderApi::class.java).myOrder(status_en, type, time, page)
        } else {
            call =
                NetWorkHelper.instance().createApi(OrderApi::class.java).myOrderService(
                    status_en,
                    type,
                    time,
                    page
                )
        }
        call?.let { it ->
            runRxLoading(it, { it: PageInfoModel<OrderItemData>? ->
                mRefreshLayout.finishRefresh()
                // Stays 1 when the response is null, so the page check below is skipped for that
                // response.
                var lastPage = 1
                if (it != null) {
                    lastPage = it.lastPage
                    // Page one replaces the list; an empty or missing list shows the empty view
                    // instead.
                    if (page == 1) {
                        if (it.data == null || it.data!!.isEmpty()) {
                            adapter.setNewData(null)
                            adapter.setEmptyView(ListEmptyView(mRecycleView, "暂无订单").root)
                        } else {
                            adapter.setNewData(it.data)
                        }
                    } else {
                        adapter.addData(it.data!!)
                        adapter.loadMoreComplete()
                    }
                    // With lastPage 3, a request for page 3 ends load-more so no page 4 is
                    // requested.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            }, {
                // On failure, page one clears the list. A later page steps page back, so a
                // load-more that moved page from 2 to 3 returns it to 2 and retries page 3 next
                // time.
                mRefreshLayout.finishRefresh()
                if (page == 1) {
                    adapter.setNewData(null)
                } else {
                    page--
                    adapter.loadMoreComplete()
                }
            })
        }
    }

    private fun initListener() {
        // Filter changes also land here through autoRefresh, so every filter change restarts at
        // page one.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)
        // clickPosition is kept so a ResultCodeToOrder result can remove this row. The branches
        // are checked in order, so a type listed in several groups takes the first match. A type
        // that matches no branch opens nothing.
        adapter.setOnItemClickListener { adapter, view, position ->
            clickPosition = position
            val data = adapter.data[position] as OrderItemData
            // Tour types also pass their type to the shared purchase screen.
            if (Constant.tourArray.contains(data.type)) { //跟团游
                startActivityForResult(
                    Intent(
                        this,
                        OrderServicePurchaseForPayActivity::class.java
                    ).putExtra(
                        "id", data.id
                    ).putExtra("myOrderType", myOrderType)
                        .putExtra("type", data.type),
                    RequestCode
                )
            } else if (data.type == "plan") {
                startActivityForResult(
                    Intent(
                        this,
                        OrderAppointmentAndPayActivity::class.java
                    ).putExtra("id", data.id)
                        .putExtra("myOrderType", myOrderType),
                    RequestCode
                )
            } else if (data.type == Constant.resTypeMap["特色"]) {
                // Specialty orders opened from this branch pass fromType 3, unlike the branch
                // further down.
                startActivityForResult(
                    Intent(
                        this,
                        SpecialtyOrderDetailActivity::class.java
                    ).putExtra("fromType", 3)
                        .putExtra("myOrderType", myOrderType)
                        .putExtra("id", data.id),
                    RequestCode
                )
            } else if (Constant.resTypeArray.contains(data.type)) {
                // Within the resource types only "sight" has its own screen; the others share the
                // purchase screen and send no type extra.
                if (data.type == "sight") {
                    startActivityForResult(
                        Intent(
                            this,
                            OrderServiceSightPurchaseForPayActivity::class.java
                        ).putExtra(
                            "id",
                            data.id
                        )
                            .putExtra("myOrderType", myOrderType),
                        RequestCode
                    )
                } else {
                    startActivityForResult(
                        Intent(
                            this,
                            OrderServicePurchaseForPayActivity::class.java
                        ).putExtra(
                            "id",
                            data.id
                        )
                            .putExtra("myOrderType", myOrderType),
                        RequestCode
                    )
                }

            } else if (data.type == Constant.resTypeMap["特产"]) {
                startActivityForResult(
                    Intent(
                        this,
                        SpecialtyOrderDetailActivity::class.java
                    ).putExtra(
                        "myOrderType",
                        myOrderType
                    ).putExtra("id", data.id),
                    RequestCode
                )
            } else if (data.type == "customized-travel") {
                startActivityForResult(
                    Intent(this, OrderCustomTravelPayActivity::class.java).putExtra("id", data.id)
                        .putExtra("myOrderType", myOrderType),
                    RequestCode
                )
            } else if (data.type == "customized-guide") {
                // This screen reads the order id under "orderId" rather than "id".
                startActivityForResult(
                    Intent(this, GuideVieForOrderActivity::class.java).putExtra("orderId", data.id)
                        .putExtra("myOrderType", myOrderType),
                    RequestCode
                )
            } else if (data.type == "guide") {
                startActivityForResult(
                    Intent(
                        this,
                        OrderAppointmentGuideActivity::class.java
                    ).putExtra("id", data.id)
                        .putExtra("myOrderType", myOrderType),
                    RequestCode
                )
            }
        }
    }

    // Stays -1 until a row is tapped.
    private var clickPosition = -1 //当前点击的订单 退单时 使用
    // Fetches the filter config, fills map and the name lists, then builds and shows the dialog.
    private fun getOrderConfig() {
        runRxLoading(
            NetWorkHelper.instance().createApi(OrderApi::class.java).orderConfig(),
            { it: List<OrderConfigData>? ->
                it?.let {
                    var typeList: ArrayList<String> = ArrayList()
                    var timeList: ArrayList<String> = ArrayList()
                    // Each group fills its own inner map. Only "type" and "time-range" also feed
                    // the dialog's name lists.
                    it.forEach {
                        when (it.type) {
                            "type" -> {
                                val valueMap = HashMap<String, String>()
                                it.value.forEach { value ->
                                    valueMap[value.value] = value.name
                                    typeList.add(value.name)
                                }
                                map["type"] = valueMap
                            }
                            "status" -> {
                                val valueMap = HashMap<String, String>()
                                it.value.forEach { value ->
                                    valueMap[value.value] = value.name
                                }
                                map["status"] = valueMap
                            }
                            "time-range" -> {
                                val valueMap = HashMap<String, String>()
                                it.value.forEach { value ->
                                    valueMap[value.value] = value.name
                                    timeList.add(value.name)
                                }
                                map["time-range"] = valueMap
                            }
                        }
                        // This check runs after each group, so the dialog is built once both lists
                        // hold a name, even if groups remain. If either group never arrives, no
                        // dialog is made and the next icon tap fetches the config again.
                        if (typeList.isNotEmpty() && timeList.isNotEmpty()) {
                            if (orderFilterDialog == null) {
                                orderFilterDialog =
                                    OrderFilterDialog(
                                        this,
                                        typeList,
                                        timeList
                                    ).setorderFilterCallBack { type, time ->
                                        if (type.isNotEmpty()) {
                                            // Only the first picked name is used. The entry whose
                                            // name matches it supplies the key: an entry k → "A"
                                            // with "A" picked sets type to k. With no match, type
                                            // keeps its previous value.
                                            map["type"]?.let {
                                                it.forEach {
                                                    if (it.value == type[0]) {
                                                        this.type = it.key
                                                    }
                                                }
                                            }

                                        }
                                        if (time.isNotEmpty()) {
                                            map["time-range"]?.let {
                                                it.forEach {
                                                    if (it.value == time[0]) {
                                                        this.time = it.key
                                                    }
                                                }
                                            }
                                        }
                                        // Restarts from page one through the refresh listener,
                                        // using the new filter keys.
                                        mRefreshLayout.autoRefresh()
                                    }.setReSetCallBack {
                                        this.type = ""
                                        this.time = ""
                                        mRefreshLayout.autoRefresh()
                                    }
                                // Only the first creation goes through XPopup; later displays call
                                // show on the same dialog.
                                XPopup.Builder(this).asCustom(orderFilterDialog)
                                    .show()
                            } else {
                                orderFilterDialog?.show()
                            }
                        }
                    }

                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK reloads from page one, while the current tab and filters are kept.
        if (requestCode == RequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                page = 1
                initData()
            } else if (resultCode == ResultCodeToOrder) {
                // Removes the tapped row locally without asking the server again.
                adapter.data.removeAt(clickPosition)
                adapter.notifyDataSetChanged()
            }

        }
    }
}
