/*
 * Shows a paged list of withdrawal records loaded from the wallet API. Pull-to-refresh reloads the
 * first page, and scrolling to the end loads the next one. onCreateView inflates the layout once
 * and keeps it in mView. onViewCreated runs setup only on its first call, guarded by flag, so
 * there is one adapter and one set of listeners. The shared page counter drives initData: page 1
 * replaces the list, later pages are appended, and the response's lastPage decides when load-more
 * stops.
 */
package com.zx.ymy.ui.mine.bClient.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.zx.ymy.R
import com.zx.ymy.adapter.WithdrawRecordAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.WithdrawRecordData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.WalletApi
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_withdraw_record.*

/**
 * 提现记录
 */
class WithdrawRecordFragment : BaseFragment() {

    // Cached root view, returned again on later onCreateView calls so the list keeps its rows and
    // adapter.
    private var mView: View? = null
    private lateinit var adapter: WithdrawRecordAdapter

    private var page = 1
    // Cleared after the first setup, so a second onViewCreated does not build another adapter or
    // attach duplicate listeners.
    private var flag = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_withdraw_record, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mView != null) {
            if (flag) {
                flag = false
                initView()
                initData()
                initListener()
            }
        }
    }

    private fun initView() {

        mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        adapter = WithdrawRecordAdapter(R.layout.item_withdraw_record)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
    }

    private fun initData() {

        // Both the success and error callbacks call finishRefresh, so the refresh indicator stops
        // however the request ends.
        runRx(NetWorkHelper.instance().createApi(WalletApi::class.java).getWalletWithdraw(page), { data: PageInfoModel<WithdrawRecordData>? ->
            mRefreshLayout.finishRefresh()

            if (data != null) {
                val lastPage = data.lastPage
                // For example, with lastPage 3, page 1 replaces the list, pages 2 and 3 are
                // appended, and at page 3 loadMoreEnd stops further requests.
                if (page == 1) {
                    val data1 = data.data
                    // A null or empty first page clears the adapter and shows the "no data" empty
                    // view instead of an empty list.
                    if (data1 == null || data1.isEmpty()) {
                        adapter.setNewData(null)
                        adapter.setEmptyView(ListEmptyView(mRecycleView, "暂无数据").root)
                    } else {
                        adapter.setNewData(data.data)
                    }
                } else {
                    adapter.addData(data.data)
                    adapter.loadMoreComplete()
                }
                // This is also checked for the first page, so a result that has only one page
                // turns off load-more at once.
                if (page >= lastPage) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            mRefreshLayout.finishRefresh()

            // A failed first page leaves the list empty. A failed later page keeps the rows
            // already shown and makes the next load-more ask for the same page again.
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the success path replace the adapter's data instead of
            // appending to it.
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            // page is advanced before the request and is rolled back if that request fails.
            page++
            initData()
        }, mRecycleView)
    }

}
