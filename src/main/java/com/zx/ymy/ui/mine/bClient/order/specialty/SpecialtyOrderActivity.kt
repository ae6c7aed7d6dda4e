/*
 * Shows the user's specialty purchase orders as a paged list, filtered by status tabs. Each tab,
 * pull-to-refresh, load-more and new-intent action sets the shared page and status_en fields and
 * then calls initData. initData requests that page and either replaces the list (page 1) or
 * appends to it. Tapping an order opens the detail screen for a result. A matching result removes
 * the tapped row from the list.
 */
package com.zx.ymy.ui.mine.bClient.order.specialty

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zx.ymy.R
import com.zx.ymy.adapter.SpecialtyOrderAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.OrderItemData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.TextColorTabNavigatorUtils

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 特产订单
 */
class SpecialtyOrderActivity: BaseActivity() {

    /**
     * This request/result pair links this screen with SpecialtyOrderDetailActivity. Only a result
     * of 6001 for request 6000 removes a row.
     */
    companion object {
        const val RequestCode = 6000
        const val ResultCode = 6001
    }
    private lateinit var adapter: SpecialtyOrderAdapter
    private var status = 0
    /**
     * The order of these tab labels must match the index-to-status mapping in the tab click
     * handler.
     */
    private var tabs = arrayOf("全部","待付款","待发货","待收货","已收货","已退款")
    private var page = 1
    /**
     * This is the status filter sent with every request. It is reset to an empty string only when
     * the first tab is picked.
     */
    private var status_en = ""
    /**
     * This is set on each item click and read back in onActivityResult to locate the row to
     * remove.
     */
    private var clickPosition = -1

    override fun getContentId(): Int {
        return R.layout.activity_specialty_order
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    /**
     * This resets paging and reloads. It keeps the current status_en, so the list reloads with
     * whichever tab filter was last applied.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        status = 0
        page = 1
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.white)

        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = "特产采购单"

        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(this)
        adapter = SpecialtyOrderAdapter(R.layout.item_specialty_order)
        adapter.setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter

        val commonNavigator = TextColorTabNavigatorUtils(
            this,
            tabs,
            changeBold = true,
            textSize = 15f,
            selectedColor = ContextCompat.getColor(this, R.color.color28282c),
            normalColor = ContextCompat.getColor(this, R.color.color666666),
            lineColor = ContextCompat.getColor(this, R.color.colorAccent),
            lineBgColor = ContextCompat.getColor(this, R.color.white),
            lineWidth = SizeUtils.dp2px(15f).toFloat()
        ) { commonNavigator, i ->
            commonNavigator.onPageSelected(i)
            // Passing a zero offset snaps the indicator line straight to the tapped tab instead of
            // animating a swipe.
            commonNavigator.onPageScrolled(i, 0f, 0)
            var s = ""
            when(i) {
                0 -> s = ""
                1 -> s = "to_be_paid"
                2 -> s = "paid"
                3 -> s = "shipped"
                4 -> s = "received"
                5 -> s = "refunded"
            }

            // This stops a reload when the selected tab is tapped again. For example, tapping tab
            // 2 twice sets "paid" and sends only one request.
            if (status_en != s) {
                status_en = s
                page = 1
                initData()
            }

        }

        commonNavigator.scrollPivotX = 0.5f
        commonNavigator.isAdjustMode = false
        findViewById<MagicIndicator>(R.id.mMagicIndicator).navigator = commonNavigator
    }

    private fun initData() {
        runRxLoading(NetWorkHelper.instance()
            .createApi(OrderApi::class.java)
            .myOrderSpecialty(status_en, "specialty", page),
            onSuccess = { list ->
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                if (list != null) {
                    // The server's last page number decides when load-more stops.
                    val lastPage = list.lastPage
                    if (page == 1) {
                        // On the first page, an empty result clears the list and shows the "暂无订单"
                        // placeholder instead.
                        if (list.data.isNullOrEmpty()) {
                            adapter.setNewData(null)
                            adapter.setEmptyView(
                                ListEmptyView(findViewById<RecyclerView>(R.id.mRecycleView), "暂无订单").root
                            )
                        } else {
                            adapter.setNewData(list.data)
                        }
                    } else {
                        // Pages after the first are appended to what is already shown.
                        adapter.addData(list.data)
                        adapter.loadMoreComplete()
                    }
                    // For example, with page 3 and lastPage 3, the adapter is told no more data
                    // exists, so scrolling no longer triggers load-more.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            },
            onFailure = {
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                if (page == 1) {
                    adapter.setNewData(null)
                } else {
                    // This undoes the increment made by the load-more listener, so the next
                    // attempt requests the same page again.
                    page--
                    adapter.loadMoreComplete()
                }
            }
        )
    }

    private fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            // Pull-to-refresh restarts from page 1 but keeps the current tab filter.
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            // The page number is incremented before the request. The failure handler rolls it
            // back.
            page ++
            initData()
        }, findViewById(R.id.mRecycleView) )

        adapter.setOnItemClickListener { adapter, view, position ->
            clickPosition = position
            // The id of the tapped order is passed on with myOrderType 3 so the detail screen can
            // load it.
            val itemData = adapter.data[position] as OrderItemData
            startActivityForResult(Intent(this@SpecialtyOrderActivity, SpecialtyOrderDetailActivity::class.java)
                .putExtra("myOrderType",3)
                .putExtra("id", itemData.id), RequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match before the row stored in clickPosition is removed. The whole list
        // is then redrawn.
        if (RequestCode == requestCode && ResultCode == resultCode) {
            adapter.data.removeAt(clickPosition)
            adapter.notifyDataSetChanged()
        }
    }

}
