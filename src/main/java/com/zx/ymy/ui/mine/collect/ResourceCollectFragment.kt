/*
 * Shows a paged list of collected resources loaded from the distribution API. Pull-to-refresh
 * reloads page 1, and reaching the end of the list loads the next page. The view is inflated once
 * and cached. A one-time setup runs initView, then initListener, then an auto-refresh, and that
 * auto-refresh fires the refresh listener and so sends the first request. The refresh and
 * load-more listeners, the response handler and onStop all share page, moving it forward,
 * resetting it or rolling it back. Tapping an item opens the resource detail screen with the dates
 * that getDate computes.
 */
package com.zx.ymy.ui.mine.collect

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.ResAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.ResData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.util.ListEmptyView

class ResourceCollectFragment : BaseFragment() {

    private lateinit var adapter: ResAdapter
    private var page = 1
    private var size = 10
    /**
     * Keeps the inflated layout across view recreations, so the same view comes back with its
     * adapter and listeners still attached.
     */
    private var mView: View? = null
    /**
     * Stays true until the first setup. Because the cached view is reused, this stops listeners
     * and the auto-refresh from being attached a second time.
     */
    private var flag = true
    private var checkInDate = ""
    private var checkOutDate = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_resource_collect, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mView != null && flag) {
            flag = false
            initView()
            initListener()
            // Runs after initListener so that the refresh listener already exists. That listener
            // sets page to 1 and calls initData.
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
            getDate()
        }
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            LinearLayoutManager(mBaseContext)
        // Must be created before initListener, which registers its listeners on this lateinit
        // adapter.
        adapter =  ResAdapter(R.layout.item_other_type, false, true)
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
    }

    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .getCollectRes(page, size), {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            if (it != null) {
                val totalPage = it.lastPage
                if (page == 1) {
                    if (it.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        // On page 1 with no items, the list is cleared and a placeholder with the
                        // empty message and image takes its place.
                        adapter.setEmptyView(ListEmptyView(requireView().findViewById(R.id.mRecycleView), "暂无资源收藏", R.mipmap.collect_default).root)
                    } else {
                        adapter.setNewData(it.data)
                    }
                } else {
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // For example, with lastPage 3, the response for page 3 marks the list as fully
                // loaded, so no further load-more fires.
                if (page >= totalPage) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                // Undoes the increment made by the load-more listener, so a failure on page 2
                // means the next scroll asks for page 2 again.
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, requireView().findViewById<RecyclerView>(R.id.mRecycleView))
        adapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as ResData
            // Booking values are fixed: one night, one room, one person and no children. The
            // item's own id and type choose the detail.
            startActivity(Intent(mBaseContext, ResDetailActivity::class.java)
                .putExtra("checkInDate", checkInDate)
                .putExtra("checkOutDate", checkOutDate)
                .putExtra("night", 1)
                .putExtra("roomNum", 1)
                .putExtra("peopleNum", 1)
                .putExtra("childNum", 0)
                .putExtra("id", data.id)
                .putExtra("type", data.type))
        }
    }

    //获取时间
    private fun getDate(){
        val time = TimeUtils.getNowString()
        // Adds 86,400,000 ms, which is one day, so check-out falls the day after check-in.
        val time1 = TimeUtils.getNowMills() + 24 * 60 * 60 * 1000
        val time2 = TimeUtils.millis2String(time1)
        // Keeps the part before the first space, which is the date without the time of day.
        checkInDate = time.split(" ")[0]
        checkOutDate = time2.split(" ")[0]
    }

    override fun onStop() {
        super.onStop()
        if (requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
        } else {
            // A load-more cut short by stopping counts as failed. Page goes back one and the
            // adapter leaves its loading state, so it can fire again.
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }
}
