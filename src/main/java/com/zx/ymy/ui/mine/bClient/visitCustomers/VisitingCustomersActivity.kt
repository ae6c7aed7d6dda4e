/*
 * Shows a paged list of recent visitors fetched from the visitors record API, with pull-to-refresh
 * going back to page 1 and load-more moving to the next page. The page field drives every request.
 * Refresh, load-more and a successful return from the edit screen each set or bump it, then call
 * initData. On success, page 1 replaces the list and later pages append to it. Tapping an item
 * child opens the edit screen with the visitor's customer id and openid under request code 102.
 */
package com.zx.ymy.ui.mine.bClient.visitCustomers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zx.ymy.R
import com.zx.ymy.adapter.VisitCustomersAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.VisitorsListData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.VisitorsRecordApi
import com.zx.ymy.util.ListEmptyView

/**
 * 最近来访
 */
class VisitingCustomersActivity : BaseActivity() {
    /**
     * Current page, starting at 1. initData reads it, and the listeners change it before calling
     * initData.
     */
    private var page: Int = 1
    private lateinit var adapter: VisitCustomersAdapter
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.visit_customers)
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(this)
        // Load-more is enabled here, but its listener is only set in initListener, which
        // onContentCreate calls after initView.
        adapter = VisitCustomersAdapter(R.layout.item_visit_customers).apply {
            setEnableLoadMore(true)
        }
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
    }

    private fun initData() {
        runRx(
            NetWorkHelper.instance().createApi(VisitorsRecordApi::class.java).getVisitors(
                page
            ), {
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                val listModel = it
                if (listModel != null) {
                    val lastPage = listModel.lastPage
                    // On page 1, a null or empty list clears the adapter and shows the "no
                    // visitors" empty view; otherwise the fetched rows replace any existing ones.
                    if (page == 1) {
                        if (listModel.data == null || listModel.data.isEmpty()) {
                            adapter.setNewData(null)
                            val emptyView = ListEmptyView(findViewById<RecyclerView>(R.id.mRecycleView), "暂无访客")
                            adapter.setEmptyView(emptyView.root)
                        } else {
                            adapter.setNewData(listModel.data as List<VisitorsListData>?)

                        }
                    } else {
                        listModel.data?.let { adapter.addData(it as MutableList<VisitorsListData>) }
                        adapter.loadMoreComplete()
                    }
                    // When page reaches lastPage (for example page 3 with lastPage 3), load-more
                    // is ended so no further page is requested.
                    if (page >= lastPage)
                        adapter.loadMoreEnd()
                }
            }, {
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // On failure only page 1 clears the list; when a later page fails, rows already
                // loaded stay in place.
                if (page == 1) {
                    adapter.setNewData(null)
                }
            })
    }

    private fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(OnRefreshListener {
            page = 1
            initData()
        })
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The page is advanced before the request, so initData fetches the next page.
            page++
            initData()
        }, findViewById<RecyclerView>(R.id.mRecycleView))
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val visitorsListData:VisitorsListData = adapter.data[position] as VisitorsListData
            startActivityForResult(
                Intent(
                    this,
                    EditCustomerInfoActivity::class.java
                ).putExtra("id", visitorsListData.customer_id).putExtra("openid",visitorsListData.openid),
                102
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 102 matches the request code used to open the edit screen, so only an OK result from
        // that screen reloads the list from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            page = 1
            initData()
        }
    }

    override fun getContentId() = R.layout.activity_visiting_customers
    override fun getToolbar() = findViewById<Toolbar>(R.id.toolbar)
}
