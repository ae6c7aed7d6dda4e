/*
 * Shows the paged list of income point records. Resume and pull-to-refresh reset page to 1, and
 * the adapter's load-more callback advances it. initData requests the current page of "income"
 * records: page 1 replaces the list, with an empty view when no rows come back, while later pages
 * are appended, and load-more is ended once a later page returns empty. page is state shared
 * between the listeners and initData, and a failed later request steps it back.
 */
package com.zx.ymy.ui.mine.cClient.myIntegral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.IntegralApi
import com.zx.ymy.ui.mine.cClient.myIntegral.adapter.IntegralListAdapter
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_integral_in.*

class IntegralInlistsFragment : BaseFragment(),View.OnClickListener {

    private lateinit var adapter: IntegralListAdapter
    // 1-based page number sent to getScoreRecord.
    private var page = 1
    // Load-more only advances the page while this is true.
    private var isSlidingToLast = true


    override fun onClick(v: View?) {
        when(v?.id) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_integral_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Must run after initView, because it uses adapter, which is a lateinit property assigned
        // there.
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Resetting to page 1 makes initData replace the list instead of appending to it.
        page = 1
        initData()
    }

    private fun initView() {
        mRecycleView.layoutManager = StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL)
        mRecycleView.addItemDecoration(
            ItemDivider()
                .setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.coloreafaff)))
        adapter = IntegralListAdapter(R.layout.item_integral_in)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter

    }

    private fun initData() {
        DataStoreUtil.getToken()
        runRx(NetWorkHelper.instance().createApi(IntegralApi::class.java).getScoreRecord(page,"income"),{
            // Stops the pull-to-refresh spinner after every successful response, whatever the
            // page.
            mRefreshLayout.finishRefresh()
            if (it != null){
                // Example: page 1 with no rows clears the list and shows the empty view; page 3
                // with ten rows appends them after the rows already loaded.
                if (page == 1) {
                    if (it.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                    } else {
                        adapter.setNewData(it)
                    }

                } else {
                    adapter.addData(it)
                    adapter.loadMoreComplete()
                }

                // An empty later page has already been appended and completed above; this then
                // ends load-more, so the adapter stops asking for more pages.
                if (page > 1 && it.isEmpty()) {
                    adapter.loadMoreEnd()
                }
            }
        },{
            // A failed first page clears stale rows; a failed later page keeps the loaded rows,
            // steps the page back so it is requested again, and ends the loading state.
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                page--
            }
            mRefreshLayout.finishRefresh()
            adapter.loadMoreComplete()
        })

    }

    private fun initListener() {
        adapter.setOnLoadMoreListener({
            if (isSlidingToLast) {
                // The page is advanced before the request; if it fails, the error handler steps it
                // back so the next attempt asks for the same page.
                page++
                initData()
            }
        }, mRecycleView)
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()

        }
    }

}
