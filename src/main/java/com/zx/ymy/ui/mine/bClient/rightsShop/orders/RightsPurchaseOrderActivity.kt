/*
 * Shows a paged list of orders under five status tabs, with a filter dialog and routing to a
 * detail screen chosen by each order's type. The companion's myOrderType, read from the launching
 * intent, picks either the rights-shop order endpoint or the service order endpoint, and every
 * detail launch passes it on. Tab changes, pull-to-refresh, load-more, new intents, returned
 * results and the RefreshOrderList event all end in initData, which reads the shared status_en,
 * type, time and page fields. The filter dialog is built on the first filter tap from the
 * orderConfig response, and its callbacks write type and time back before refreshing.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.MyOrderAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.OrderFilterDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.mine.bClient.order.OrderAppointmentAndPayActivity
import com.zx.ymy.ui.mine.bClient.order.OrderAppointmentGuideActivity
import com.zx.ymy.ui.mine.bClient.order.OrderCustomTravelPayActivity
import com.zx.ymy.ui.mine.cClient.myRequire.guide.GuideVieForOrderActivity
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.TextColorTabNavigatorUtils

import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_purchase_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RightsPurchaseOrderActivity : BaseActivity() {

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_purchase_order
    }

    private var status = 0


    private lateinit var adapter: MyOrderAdapter

    /**
     * Tab labels in display order; the tab callback in initView turns each index into the status
     * key sent as status_en.
     */
    private var tabs = arrayOf("全部", "待付款", "待确认", "待出行", "已退款")

    /**
     * One-based page number for the current request: full reloads set it to 1, load-more
     * increments it, and initData's failure path steps it back.
     */
    private var page = 1

    /**
     * Filled by getOrderConfig under the keys "status", "time-range" and "type", each mapping a
     * config value to its display name; the filter callback searches it by name to recover the
     * value.
     */
    @JvmField
    var map = HashMap<String, HashMap<String, String>>()

    /**
     * Status key sent with every request; the empty string is what the first tab sends.
     */
    private var status_en = ""

    /**
     * Filter value sent with every request; empty until the filter callback sets it, and cleared
     * again by the dialog's reset callback.
     */
    @JvmField
    var type = ""

    @JvmField
    var time = ""

    /**
     * Null until a config response builds the dialog; after that the filter button only shows it.
     */
    var orderFilterDialog: OrderFilterDialog? = null

    @SuppressLint("CheckResult")
    override fun onContentCreate(savedInstanceState: Bundle?) {
        // Registration lets refreshOrderList receive posted strings; onDestroy undoes it.
        EventBus.getDefault().register(this)
        initView()
        initData()
        initListener()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the status and page are reset; type, time and myOrderType keep their values because
        // initView is not run again.
        status_en = ""
        page = 1
        initData()
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        // A value of 1 selects rights-shop orders; any other value, including the default 0 when
        // the extra is missing, selects service orders.
        myOrderType = intent.getIntExtra("myOrderType",0)
        if (myOrderType == 1){
            mTextTitle.text = "权益商城订单"
        }else{
            mTextTitle.text = "我的服务单"
        }
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mImageRight.visibility = View.VISIBLE
        mImageRight.setImageResource(R.mipmap.filter_black)
        mImageRight.setOnClickListener {
            // Until the config request succeeds the dialog stays null, so every tap before then
            // sends another config request.
            if (orderFilterDialog == null) {
                getOrderConfig()
            } else {
                orderFilterDialog?.show()
            }
        }
        mRecycleView.layoutManager = LinearLayoutManager(this)
        adapter =
            MyOrderAdapter(R.layout.item_my_order)
        // The load-more listener is attached in initListener, after this adapter exists.
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        val titleNavigator = TextColorTabNavigatorUtils(
            this@RightsPurchaseOrderActivity,
            tabs,
            true,
            15f,
            ContextCompat.getColor(this@RightsPurchaseOrderActivity, R.color.color28282c),
            ContextCompat.getColor(this@RightsPurchaseOrderActivity, R.color.color666666),
            ContextCompat.getColor(this@RightsPurchaseOrderActivity, R.color.colorAccent),
            ContextCompat.getColor(this@RightsPurchaseOrderActivity, R.color.white),
            SizeUtils.dp2px(15f).toFloat()
        ) { nav, index ->
            nav.onPageSelected(index)
            // Moves the indicator to the tapped tab before the list is reloaded.
            nav.onPageScrolled(index, 0f, 0)
            // For example, tab 1 sends "to_be_paid" and tab 4 sends "refunded"; tab 0 sends an
            // empty status.
            val t = when (index) {
                0 -> ""
                1 -> "to_be_paid"
                2 -> "paid"
                3 -> "paid"
                4 -> "refunded"
                else -> ""
            }
            // If the tapped tab maps to the status already in use, no request is sent and the
            // current page is kept.
            if (status_en == t) return@TextColorTabNavigatorUtils
            status_en = t
            page = 1
            initData()
        }
        mMagicIndicator.navigator = titleNavigator
    }

    @SuppressLint("CheckResult")
    private fun initData() {
        // Both endpoints take the same status, type, time and page arguments, so the response
        // handling below serves either one.
        val observable = if (myOrderType == 1){
            NetWorkHelper.instance().createApi(OrderApi::class.java).myRightsOrder(status_en, type, time,page)
        }else{
            NetWorkHelper.instance().createApi(OrderApi::class.java)
                .myOrderService(status_en, type, time, page)
        }
        observable?.runRxLoading({
            mRefreshLayout.finishRefresh()
            if (it != null) {
                // For example, with lastPage 3 a successful load of page 3 calls loadMoreEnd, so
                // the footer stops asking for more.
                val lastPage = it.lastPage
                if (page == 1) {
                    // Page 1 replaces the whole list; a null or empty result clears it and shows
                    // the empty view instead.
                    if (it.data == null || it.data!!.isEmpty()) {
                        adapter.setNewData(null)
                        adapter.setEmptyView(
                            ListEmptyView(
                                mRecycleView,
                                "暂无订单"
                            ).root
                        )
                    } else {
                        adapter.setNewData(it.data)
                    }
                } else {
                    // Later pages are appended, and loadMoreComplete releases the footer for the
                    // next load.
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                if (page >= lastPage) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            mRefreshLayout.finishRefresh()
            // On a failed first page the list is cleared. On a failed later page the loaded rows
            // stay, page steps back and the load-more footer is released so a retry asks for it again.
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    private fun initListener() {
        // A pull-to-refresh keeps the current status, type and time and only restarts from page 1.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }

        adapter.setOnLoadMoreListener({
            // The page is advanced before the request; if it fails, initData steps it back.
            page++
            initData()
        }, mRecycleView)

        // Each detail screen is started with RequestCode so that onActivityResult can reload the
        // list or drop the clicked row.
        adapter.setOnItemClickListener { _, view, position ->
            clickPosition = position
            val item = adapter.data[position]
            // The first matching branch wins: tourArray is checked before the later branches, so a
            // type listed there never reaches them. A type that matches no branch opens nothing.
            when {
                Constant.tourArray.contains(item.type) -> {
                    //旅游预约详情
                    startActivityForResult(
                        Intent(
                            this,
                            RightsOrderServicePurchaseForPayActivity::class.java
                        )
                            .putExtra("id", item.id)
                            .putExtra("isRightsShop", true)
                            .putExtra("myOrderType", myOrderType)
                            .putExtra("type", item.type), RequestCode
                    )
                }
                item.type == "plan" -> {
                    //行程预约详情
                    startActivityForResult(
                        Intent(this, OrderAppointmentAndPayActivity::class.java)
                            .putExtra("id", item.id)
                            .putExtra("isRightsShop", true)
                            .putExtra("myOrderType", myOrderType), RequestCode
                    )
                }
                item.type == Constant.resTypeMap["特色"] -> {
                    startActivityForResult(
                        Intent(this, RightsSpecialtyOrderDetailActivity::class.java)
                            .putExtra("fromType",3)
                            .putExtra("myOrderType", myOrderType)
                            .putExtra("isRightsShop", true)
                            .putExtra("id", item.id), RequestCode
                    )
                }

                // Within resTypeArray, "sight" opens the sight detail screen and every other type
                // opens the generic rights purchase screen.
                Constant.resTypeArray.contains(item.type) -> {
                    if (item.type == "sight") {//门票
                        startActivityForResult(
                            Intent(
                                this,
                                RightsOrderServiceSightPurchaseForPayActivity::class.java
                            ).putExtra("id", item.id).putExtra("isRightsShop", true).putExtra("myOrderType", myOrderType), RequestCode
                        )
                    } else {
                        startActivityForResult(
                            Intent(
                                this,
                                RightsOrderServicePurchaseForPayActivity::class.java
                            ).putExtra("id", item.id).putExtra("isRightsShop", true).putExtra("myOrderType", myOrderType), RequestCode
                        )
                    }

                }

                item.type == Constant.resTypeMap["特产"] -> {
                    startActivityForResult(
                        Intent(
                            this,
                            RightsSpecialtyOrderDetailActivity::class.java
                        ).putExtra("myOrderType", myOrderType).putExtra("isRightsShop", true).putExtra("id", item.id), RequestCode
                    )
                }
                // This branch and the two below do not pass isRightsShop.
                item.type == "customized-travel" -> {
                    //旅游定制
                    startActivityForResult(
                        Intent(this, OrderCustomTravelPayActivity::class.java)
                            .putExtra("id", item.id)
                            .putExtra("myOrderType", myOrderType),
                        RequestCode
                    )
                }
                item.type == "customized-guide" -> {
                    // This screen receives the order id under "orderId" instead of "id".
                    startActivityForResult(
                        Intent(this, GuideVieForOrderActivity::class.java)
                            .putExtra("orderId", item.id)
                            .putExtra("myOrderType", myOrderType),
                        RequestCode
                    )
                }
                item.type == "guide" -> {
                    startActivityForResult(
                        Intent(
                            this, OrderAppointmentGuideActivity::class.java
                        ).putExtra("id", item.id).putExtra("myOrderType", myOrderType), RequestCode
                    )
                }
            }
        }
    }

    companion object{
        /**
         * RESULT_OK from a detail screen reloads the list; ResultCodeToOrder removes the clicked
         * row without a request.
         */
        const val RequestCode = 1030
        const val ResultCodeToOrder = 6001
        /**
         * Kept in the companion, so one value is shared by all instances of this activity;
         * initView sets it from the intent.
         */
        var myOrderType:Int = 0//订单类型
    }
    /**
     * Turns the config entries into name lists for the dialog and value-by-name maps in map.
     * Entries of other types are ignored, and a null value or name throws through the !!
     * operators.
     */
    private fun getOrderConfig() {
        NetWorkHelper.instance().createApi(OrderApi::class.java).orderConfig()
            .runRxLoading({
                if (it != null) {
                    val listType = arrayListOf<String>()
                    val listTime = arrayListOf<String>()
                    for (i in it) {
                        when (i.type) {
                            "status" -> {
                                val hashMap = hashMapOf<String, String>()
                                i.value.forEach {
                                    hashMap[it.value!!] = it.name!!
                                }
                                // Status entries are stored in map but are not added to any list,
                                // so the dialog offers only type and time-range choices.
                                map["status"] = hashMap
                            }
                            "time-range" -> {
                                val hashMap = hashMapOf<String, String>()
                                i.value.forEach {
                                    hashMap[it.value!!] = it.name!!
                                    listTime.add(it.name!!)
                                }
                                map["time-range"] = hashMap
                            }
                            "type" -> {
                                val hashMap = hashMapOf<String, String>()
                                i.value.forEach {
                                    hashMap[it.value!!] = it.name!!
                                    listType.add(it.name!!)
                                }
                                map["type"] = hashMap
                            }
                        }
                        // The check runs after every config entry, so the dialog is built once
                        // both type and time-range entries have been read; on later entries
                        // orderFilterDialog is no longer null and the else branch runs.
                        if (listType.isNotEmpty() && listTime.isNotEmpty()) {
                            if (orderFilterDialog == null) {
                                orderFilterDialog = OrderFilterDialog(this, listType, listTime)
                                    .setorderFilterCallBack { typesList, timeList ->
                                        if (typesList.isNotEmpty()) {
                                            // The dialog reports display names; only the first
                                            // chosen name is used, and the key whose name matches
                                            // becomes type. If no name matches, type keeps its
                                            // previous value.
                                            map["type"]?.forEach {
                                                if (it.value == typesList[0]) {
                                                    type = it.key
                                                }
                                            }
                                        }
                                        if (timeList.isNotEmpty()) {
                                            map["time-range"]?.forEach {
                                                if (it.value == timeList[0]) {
                                                    time = it.key
                                                }
                                            }
                                        }
                                        // autoRefresh runs the refresh listener, which reloads
                                        // page 1 with the new filters.
                                        mRefreshLayout.autoRefresh()
                                    }.setReSetCallBack {
                                        type = ""
                                        time = ""
                                        mRefreshLayout.autoRefresh()
                                    }
                                // The first time, the dialog is attached through XPopup; later
                                // shows call orderFilterDialog directly.
                                XPopup.Builder(this).asCustom(orderFilterDialog).show()
                            } else {
                                orderFilterDialog?.show()
                            }
                        }
                    }
                }
            })
    }

    private var clickPosition = -1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == RequestCode && resultCode == Activity.RESULT_OK){
            page = 1
            initData()
        }else if(requestCode == RequestCode && resultCode == ResultCodeToOrder){
            // Removes the row saved in clickPosition by the last item click, so this relies on
            // that click having opened the returning screen.
            adapter.data.removeAt(clickPosition)
            adapter.notifyDataSetChanged()
        }

    }

    // A rights order detail posts Constant.RefreshOrderList after deleting or cancelling the
    // order, then closes; the list reloads from page 1.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshOrderList(actionMsg: String) {
        // Any other posted string is ignored.
        if (actionMsg == Constant.RefreshOrderList) {
            page = 1
            initData()
        }
    }

    override fun onDestroy() {
        // Unregisters before the base class tears down, so no event reaches this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
