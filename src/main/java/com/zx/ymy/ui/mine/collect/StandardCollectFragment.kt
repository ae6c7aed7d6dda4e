/*
 * Shows a paged list of the user's collected items for one tour category, fetched ten at a time
 * with getCollectBoutiques. The inflated view is kept and reused, and the setup in onViewCreated
 * runs only once, in a fixed order: initView creates the adapter and sets type, initData reads
 * both, and initListener attaches to the adapter. The field page is shared by all the callbacks.
 * The refresh and load-more listeners set it before calling initData. The failure callback and
 * onStop move it back when a later page does not finish loading.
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

class StandardCollectFragment : BaseFragment() {
    private lateinit var adapter: WithTheGroupAdapter
    private var mView: View? = null
    /**
     * One-based page number sent with each request. Page 1 replaces the list, and any higher page
     * appends to it.
     */
    private var page = 1
    private var size = 10
    /**
     * Stays true until the first onViewCreated, so a reused view is not given a second adapter or
     * a second set of listeners.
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
        // Sent as the request filter and also passed to the detail screen as the travelType extra.
        type = Constant.tourMap["跟团游"].toString()
    }

    private fun initData() {
        // The success callback always stops the refresh spinner. For page 1, it replaces the list,
        // or shows the empty view when the data is null or empty. Later pages are appended. For
        // example, a response for page 3 with lastPage 3 appends the rows and then calls
        // loadMoreEnd, so no further load-more request is made.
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
            // Restarting at page 1 makes initData replace the list instead of appending to it.
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            // The page is raised before the request, and it is lowered again if the request fails
            // or is interrupted.
            page++
            initData()
        }, requireView().findViewById<RecyclerView>(R.id.mRecycleView))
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
            // A load-more request still in flight when the fragment stops is treated like a
            // failure, so the same page is requested again on the next scroll.
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }

}
