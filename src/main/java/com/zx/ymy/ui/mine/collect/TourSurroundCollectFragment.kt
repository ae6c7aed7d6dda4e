/*
 * Shows a paged list of the user's collected items for a second tour category, using the same
 * paging, refresh and load-more flow and the same layout as the other collection fragment. Only
 * the category key used to look up type differs. Setup runs once per instance, and in order,
 * because initData needs the adapter and type that initView creates. The field page is the state
 * shared by the listeners, the network callbacks and onStop.
 */
package com.zx.ymy.ui.mine.collect

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.WithTheGroupAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.util.ListEmptyView

class TourSurroundCollectFragment : BaseFragment() {
    private lateinit var adapter: WithTheGroupAdapter
    private var mView: View? = null
    /**
     * Current page number, starting at 1. Page 1 means the list is replaced, and higher pages are
     * appended.
     */
    private var page = 1
    private var size = 10
    /**
     * Guards the one-time setup, because the same view instance is returned each time onCreateView
     * is called.
     */
    private var flag = true
    private var type = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (null == mView) mView = inflater.inflate(R.layout.fragment_standard_collect, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is kept across recreations, so set it up only once
        if (null != mView && flag) {
            flag = false
            initView()
            initData()
            initListener()
        }
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(mBaseContext)
        adapter = WithTheGroupAdapter(R.layout.item_with_the_group, true)
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        // Serves as both the category filter for the request and the travelType extra for the
        // detail screen.
        type = Constant.tourMap["周边游"].toString()
    }

    private fun initData() {
        // The success callback handles the first page by replacing the list, or by showing the
        // empty view when nothing is returned. Later pages are appended. Once page reaches
        // lastPage, loadMoreEnd stops further paging. For example, page 2 with lastPage 2 ends
        // paging after appending.
        runRx(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getCollectBoutiques(type, page, size), {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                if (null != it) {
                    val lastPage = it.lastPage
                    if (page == 1) {
                        if (it.data.isNullOrEmpty()) {
                            adapter.setNewData(null)
                            adapter.setEmptyView(
                                ListEmptyView(
                                    requireView().findViewById(R.id.mRecycleView), "暂无数据"
                                ).root
                            )
                        } else {
                            adapter.setNewData(it.data)
                        }
                    } else {
                        adapter.addData(it.data)
                        adapter.loadMoreComplete()
                    }

                    if (page >= lastPage) adapter.loadMoreEnd()
                }
            }, {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                if (page == 1) adapter.setNewData(null)
                else {
                    page--
                    adapter.loadMoreComplete()
                }
            }
        )


    }

    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            // A refresh always starts again from the first page.
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, requireView().findViewById<RecyclerView>(R.id.mRecycleView))
        // The item at the clicked position supplies the id passed to the detail activity, together
        // with type and a type extra of 0.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = (adapter.data[position]) as BoutiquesData
            startActivity(Intent(mBaseContext, WithTheGroupDetailActivity::class.java).putExtra("travelType",type).putExtra(
                "id", item.id
            ).putExtra("type",0))
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancel a pending refresh, or roll back an unfinished load-more page
        if (requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing) requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
        else {
            // Rolls back a load-more request that was cut off by stopping, in the same way the
            // failure callback does.
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }

}
