/*
 * Shows a paged list of collected specialty items fetched from the distribution API.
 * Pull-to-refresh starts again from page 1, and reaching the list end requests the next page. The
 * layout is inflated once and kept, and setup runs a single time: initView, then initListener,
 * then an auto-refresh whose refresh listener sends the first request. Both listeners, the
 * response handler and onStop share the page counter, advancing, resetting or rolling it back.
 * Tapping an item opens the resource detail screen marked as a specialty.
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

class SpecialtyFragment : BaseFragment() {
    private lateinit var adapter: ResAdapter
    private var page = 1
    private var size = 10
    /**
     * Returned again on later onCreateView calls, so the view keeps its adapter and listeners
     * across recreation.
     */
    private var mView: View? = null
    /**
     * Makes setup run once, since the reused view would otherwise get a second set of listeners
     * and another auto-refresh.
     */
    private var flag = true
    private var checkInDate = ""
    private var checkOutDate = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_specialty, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mView != null && flag) {
            flag = false
            initView()
            initListener()
            // Needs initListener to have run first. The refresh listener it triggers resets page
            // to 1 and loads data.
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        }
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            LinearLayoutManager(mBaseContext)
        // Has to exist before initListener, which attaches listeners to this lateinit adapter.
        adapter =  ResAdapter(R.layout.item_other_type, false, true)
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
    }

    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .getCollectResSpecialty(page, size), {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            if (it != null) {
                val totalPage = it.lastPage
                if (page == 1) {
                    if (it.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        // An empty first page clears the list and shows a placeholder with the
                        // empty message and image.
                        adapter.setEmptyView(ListEmptyView(requireView().findViewById(R.id.mRecycleView), "暂无资源收藏", R.mipmap.collect_default).root)
                    } else {
                        adapter.setNewData(it.data)
                    }
                } else {
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // For example, when lastPage is 2 and page 2 has just arrived, load-more is ended
                // and the list stops asking for more.
                if (page >= totalPage) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                // Reverses the load-more increment, so a failed request for page 3 is asked for
                // again on the next scroll.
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
        adapter.setOnItemClickListener { adapter, _, position->
            val data = adapter.data[position] as ResData
            // Every item is sent with the fixed type "specialty" instead of a type from its data,
            // together with fixed values of one night, one room, one person and no children.
            startActivity(Intent(mBaseContext, ResDetailActivity::class.java)
                .putExtra("checkInDate", checkInDate)
                .putExtra("checkOutDate", checkOutDate)
                .putExtra("night", 1)
                .putExtra("roomNum", 1)
                .putExtra("peopleNum", 1)
                .putExtra("childNum", 0)
                .putExtra("id", data.id)
                .putExtra("type", "specialty"))
        }
    }

    //获取时间
    private fun getDate(){
        val time = TimeUtils.getNowString()
        val time1 = TimeUtils.getNowMills() + 24 * 60 * 60 * 1000
        val time2 = TimeUtils.millis2String(time1)
        checkInDate = time.split(" ")[0]
        checkOutDate = time2.split(" ")[0]
    }

    override fun onStop() {
        super.onStop()
        if (requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
        } else {
            // Stopping during a load-more is handled like a failure. The page rolls back and the
            // adapter leaves the loading state, so the same page can be requested later.
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }
}
