/*
 * Shows a paged list of point-spending records, fetched from IntegralApi.getScoreRecord with the
 * type "expend". onViewCreated sets up the list and listeners. onResume then resets page to 1 and
 * loads, so the list reloads each time the fragment resumes. Pull-to-refresh also restarts at page
 * 1, while load-more moves page forward. The shared page counter decides in initData whether a
 * response replaces the adapter data or is appended to it.
 */
package com.zx.ymy.ui.mine.cClient.myIntegral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.R
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.IntegralApi
import com.zx.ymy.ui.mine.cClient.myIntegral.adapter.IntegralListAdapter
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_integral_in.view.*

/**
 *消耗积分
 */
class IntegralOutListsFragment  : BaseFragment(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    private lateinit var adapter: IntegralListAdapter
    // Page sent with the next request; it starts at 1 and is reset to 1 on resume and on refresh.
    private var page = 1

    // The load-more listener checks this before moving page forward.
    private var isSlidingToLast = true
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_integral_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }


    override fun onResume() {
        super.onResume()
        page = 1
        initData()
    }

    private fun initView() {
        // A one-column vertical staggered grid, so items stack like a plain list, each separated
        // by a 0.5dp divider.
        requireView().mRecycleView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        requireView().mRecycleView.addItemDecoration(ItemDivider().setDividerWith(SizeUtils.dp2px(0.5f)).setDividerColor(ContextCompat.getColor(mBaseContext, R.color.coloreafaff)))
        adapter = IntegralListAdapter(R.layout.item_integral_in, true)
        adapter.setEnableLoadMore(true)
        requireView().mRecycleView.adapter = adapter
    }

    private fun initData() {
        DataStoreUtil.getToken()

        runRx(NetWorkHelper.instance().createApi(IntegralApi::class.java).getScoreRecord(page, "expend"), {
            requireView().mRefreshLayout.finishRefresh()
            it?.let {
                // Page 1 replaces the whole list; an empty first page clears it and shows the
                // placeholder view.
                if (page == 1) {
                    if (it.isEmpty()) {
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(requireView().mRecycleView, "暂无数据").root
                    } else adapter.setNewData(it)
                } else {
                    adapter.addData(it)
                    adapter.loadMoreComplete()

                }
                // An empty later page means there are no more records, so the list is marked as
                // fully loaded; e.g. page 3 returning [] calls loadMoreEnd.
                if (page > 1 && it.isEmpty()) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            // When a first page fails, the list is cleared; when a later page fails, page rolls
            // back by one so the next load-more asks for the same page again, e.g. a failed page 3
            // leaves page at 2 and the next scroll requests 3.
            if (page == 1) adapter.setNewData(null) else page -= 1
            requireView().mRefreshLayout.finishRefresh()
            adapter.loadMoreComplete()
        })
    }


    private fun initListener() {
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            // The adapter calls this when the list scrolls near its end.
            override fun onLoadMoreRequested() {
                if (isSlidingToLast) {
                    page += 1
                    initData()
                }
            }
        }, requireView().mRecycleView)

        // Pull-to-refresh restarts from the first page; the success and failure callbacks both
        // stop the refresh indicator.
        requireView().mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()

        }
    }
}
