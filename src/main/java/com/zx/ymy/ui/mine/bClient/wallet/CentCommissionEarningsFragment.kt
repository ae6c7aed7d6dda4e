/*
 * Shows a paged list of commission earnings records in a RecyclerView. Pull-to-refresh sets page
 * to 1 and load-more increments it, and both then call initData, which fetches that page and
 * either replaces or appends the adapter's data. The root view is inflated once and cached in
 * mView, and flag makes setup run only on the first onViewCreated. page is the state shared by
 * refresh, load-more and the failure rollback.
 */
package com.zx.ymy.ui.mine.bClient.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.zx.ymy.R
import com.zx.ymy.adapter.OrderSubCommissionAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.WalletApi
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_cent_commission_earnings.*

/**
 * 分佣收益
 */
class CentCommissionEarningsFragment : BaseFragment() {

    // Cached root view, returned again on later onCreateView calls so the list and its loaded data
    // are kept.
    private var mView: View? = null

    // 1-based number of the page most recently requested.
    private var page: Int = 1

    private lateinit var adapter: OrderSubCommissionAdapter

    // Cleared on first setup so initView, initData and initListener run once per fragment
    // instance, not on every view creation.
    private var flag = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cent_commission_earnings, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mView != null && flag) {
            flag = false
            initView()
            initData()
            initListener()
        }
    }

    private fun initView() {
        mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        adapter = OrderSubCommissionAdapter(R.layout.item_order_earnings)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
    }

    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(WalletApi::class.java).getOrderCommissionRecord(page), {
            mRefreshLayout.finishRefresh()
            if (null == it) return@runRx
            // lastPage is the last page number; once page reaches it, loadMoreEnd stops further
            // load-more calls (lastPage 3, page 3: list ends).
            val totalPage = it.lastPage
            if (page == 1) {
                // An empty first page clears the list and shows the "暂无数据" placeholder instead.
                if (it.data.isNullOrEmpty()) {
                    adapter.setNewData(null)
                    adapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                } else adapter.setNewData(it.data)
            } else {
                adapter.addData(it.data)
                adapter.loadMoreComplete()
            }
            if (page >= totalPage) {
                adapter.loadMoreEnd()
            }
        }, {
            mRefreshLayout.finishRefresh()
            // On failure, page 1 clears the list; a later page is rolled back so the next scroll
            // retries it (page 3 fails: page becomes 2, next load-more asks for 3 again).
            if (page == 1) adapter.setNewData(null) else {
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            // Restarting at page 1 makes initData replace the list rather than append to it.
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)
    }
}
