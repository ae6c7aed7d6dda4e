/*
 * Shows the user's custom-travel requirement orders as a paged list inside a pull-to-refresh
 * layout. A pull-to-refresh sets page to 1 and a load-more raises it by one. Both then call
 * initData, which fetches that page and either replaces the adapter's rows (page 1) or appends to
 * them. The page counter is the shared state between these paths. The error handler and onStop
 * lower it again when a load-more does not finish, so the next load asks for the same page.
 * Tapping a row opens a screen chosen by the order's status. An OK result from the matched screen
 * reloads the list.
 */
package com.zx.ymy.ui.mine.cClient.myRequire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.RequireCustomTravelAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.ui.custom.travel.CustomerMatchingActivity
import com.zx.ymy.ui.mine.cClient.myRequire.travel.RequireCustomMatchedActivity
import com.zx.ymy.util.ListEmptyView

class RequireCustomTravelFragment : BaseFragment() {
    /**
     * One-based page number, raised before its request is sent, so during a load it already holds
     * the page being fetched.
     */
    private var page = 1
    private lateinit var adapter: RequireCustomTravelAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_require_custom_travel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        //列表
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            LinearLayoutManager(mBaseContext)
        adapter = RequireCustomTravelAdapter(R.layout.item_require_custom_travel)
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        // The first load runs through this refresh, whose listener (set in initListener) resets
        // page to 1 and calls initData.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    private fun initData(){
        runRx(
            NetWorkHelper.instance().createApi(CustomTGApi::class.java).getCustomTravelRequireOrderList(page),
            { model ->
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // A null model skips every list update.
                model?.let {
                    val lastPage = it.lastPage
                    if (page == 1) {
                        // An empty first page clears the rows and shows the "暂无数据" placeholder as
                        // the empty view.
                        if (it.data.isNullOrEmpty()) {
                            adapter.setNewData(null)
                            adapter.setEmptyView(
                                ListEmptyView(
                                    requireView().findViewById(R.id.mRecycleView),
                                    "暂无数据"
                                ).root
                            )
                        } else {
                            adapter.setNewData(it.data)
                        }
                    } else {
                        // Later pages are appended. loadMoreComplete lets the adapter fire the
                        // next load-more.
                        adapter.addData(it.data)
                        adapter.loadMoreComplete()
                    }
                    // For example, with lastPage 3, loading page 3 calls loadMoreEnd, which shows
                    // the end footer and stops further load-more calls. A single-page result
                    // (lastPage 1) ends on page 1.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            },
            { _: String? ->
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // A failed first page clears stale rows; a failed later page keeps what is already
                // shown and rolls page back so the same page is asked for again.
                if (page == 1) adapter.setNewData(null)
                else {
                    page--
                    adapter.loadMoreComplete()
                }
            }
        )
    }

    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnRefreshListener {
                // A pull-to-refresh always restarts from the first page.
                page = 1
                initData()
            }

        adapter.setOnLoadMoreListener({
            // The increment happens first. The error handler and onStop undo it if this page does
            // not finish loading.
            page++
            initData()
        }, requireView().findViewById(R.id.mRecycleView))

        // Rows are cast to TravelCustomResultData. Statuses 1 and 99 open CustomerMatchingActivity
        // with the row as JSON and type 2. Statuses 2 and 3 open RequireCustomMatchedActivity for
        // a result under request code 101. Any other status does nothing.
        adapter.setOnItemClickListener { _, _, i ->
            with(adapter.data[i] as TravelCustomResultData){
                when(status){
                    1->{
                        startActivity(
                            Intent(mBaseContext, CustomerMatchingActivity::class.java)
                                .putExtra("data", GsonUtils.toJson(this))
                                .putExtra("type",2)
                        )

                    }
                    99->{
                        startActivity(
                            Intent(mBaseContext, CustomerMatchingActivity::class.java)
                                .putExtra("data", GsonUtils.toJson(this))
                                .putExtra("type",2)
                        )
                    }
                    2,3->{
                        startActivityForResult(
                            Intent(mBaseContext, RequireCustomMatchedActivity::class.java)
                                .putExtra("data", GsonUtils.toJson(this))
                                .putExtra("id",this.id)
                            , 101
                        )
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // A refresh still running when the fragment stops is closed.
        if (requireView().findViewById<SmartRefreshLayout?>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing)
            requireView().findViewById<SmartRefreshLayout?>(R.id.mRefreshLayout)?.finishRefresh()
        else if (adapter.isLoading) {
            page--
            adapter.loadMoreComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the matched screen (request code 101) reloads the list, starting
        // again from page 1.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        }
    }
}
