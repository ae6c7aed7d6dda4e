/*
 * Shows the user's signed-up custom travel orders as a paged list with pull-to-refresh and
 * load-more. Refresh resets page to 1 and load-more increments it; both call initData. initData
 * uses page to decide whether to replace or append rows, and stops load-more once the last page is
 * reached. A failed request, or a load cut off by onStop, rolls page back so the same page is
 * requested again. A receiver registered in onViewCreated and unregistered in onDestroy triggers a
 * refresh when the "action.update.viefor.refresh" broadcast arrives.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.travel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.AleadyCustomTravelVieForAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.ListEmptyView

/**
 * 我的已报名
 */
class AlreadyVieForOrderFragment : BaseFragment() {
    /**
     * Holds the 1-based page being requested. Refresh sets it to 1, load-more adds 1, and a
     * failure or interruption during load-more subtracts 1.
     */
    private var page: Int = 1
    private lateinit var adapter: AleadyCustomTravelVieForAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_already_vie_for_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBroadcast()
        initView()
        initListener()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            LinearLayoutManager(mBaseContext)
        adapter = AleadyCustomTravelVieForAdapter(R.layout.item_require_custom_travel)
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    /**
     * Example with lastPage 3: a refresh loads page 1 and replaces the rows. Two load-mores then
     * fetch pages 2 and 3 and append them. At page 3, page >= lastPage holds, so loadMoreEnd stops
     * further loading.
     */
    private fun initData() {
        runRx(
            NetWorkHelper.instance().createApi(CustomTGApi::class.java)
                .getMyCustomTravelVieForOrderList(page),
            { it: PageInfoModel<TravelCustomResultData>? ->
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // A null response finishes the refresh but leaves the rows and the load-more state
                // unchanged.
                if (it != null) {
                    val lastPage = it.lastPage
                    if (page == 1) {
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
                        adapter.addData(it.data)
                        // Marks this load as done so the adapter can trigger the next load-more.
                        adapter.loadMoreComplete()
                    }
                    // The check also runs for page 1, so a list with lastPage 1 never triggers
                    // load-more.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            },
            {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // A failed first page clears the rows without an empty view. A failed later page
                // undoes the increment so the next load-more retries that page.
                if (page == 1) {
                    adapter.setNewData(null)
                } else {
                    page--
                    adapter.loadMoreComplete()
                }
            }
        )
    }

    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnRefreshListener {
                page = 1
                initData()
            }
        // page is raised before the request is sent, which is why the failure handler and onStop
        // lower it again.
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, requireView().findViewById(R.id.mRecycleView))

        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as TravelCustomResultData
            // Opens the detail screen with the order id, an empty "data" extra and type 2.
            startActivity(
                Intent(mBaseContext, CustomTravelRequireVieForDetailActivity::class.java)
                    .putExtra("id", data.id).putExtra("data", "").putExtra("type", 2)
            )
        }
    }

    /**
     * If a refresh is in flight it is finished. Otherwise, if a load-more is pending, page is
     * rolled back and the load is marked complete, so the next load-more requests the same page.
     */
    override fun onStop() {
        super.onStop()
        if (requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
        } else if (adapter.isLoading) {
            page--
            adapter.loadMoreComplete()
        }
    }

    /**
     * Stays null until registerBroadcast runs; onDestroy unregisters only a receiver that was set.
     */
    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        mBaseContext.registerReceiver(
            myBroadcastReceiver,
            IntentFilter("action.update.viefor.refresh")
        )
    }

    override fun onDestroy() {
        if (myBroadcastReceiver != null) {
            mBaseContext.unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }


    /**
     * Any non-null matching intent calls autoRefresh, which goes through the refresh listener and
     * resets page to 1. The view? call skips the refresh when the fragment has no view.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.autoRefresh()
            }
        }
    }
}
