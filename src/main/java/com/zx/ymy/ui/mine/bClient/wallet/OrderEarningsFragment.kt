/*
 * Shows a paged list of order distribution commission records, with pull-to-refresh starting again
 * from page 1 and load-more moving to the next page. The root view is inflated once and cached,
 * and the flag lets setup run only on the first onViewCreated. initData requests whatever page the
 * field holds. On page 1 it replaces the list, and on later pages it appends. It signals the end
 * of loading once the server's lastPage is reached. On failure it clears page 1 or rolls the page
 * counter back.
 */
package com.zx.ymy.ui.mine.bClient.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.zx.ymy.R
import com.zx.ymy.adapter.OrderEarningsAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.WalletApi
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_order_earnings.*

/**
 * @Description     :订单分销佣金
 */
class OrderEarningsFragment : BaseFragment(){

    // Kept across view recreation so onCreateView hands back the same View instead of inflating a
    // new one.
    private var mView: View? = null
    private lateinit var adapter: OrderEarningsAdapter
    private var page: Int = 1
    // Set to false after the first setup so listeners and the first request are not added or sent
    // again when the cached view is reattached.
    private var flag: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if(mView==null) {
            mView = inflater.inflate(R.layout.fragment_order_earnings, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (mView != null&&flag) {
            flag = false
            initView()
            initData()
            initListener()
        }

    }

    private fun initView() {
        mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        adapter = OrderEarningsAdapter(R.layout.item_order_earnings)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
    }

    // The request reads the page field, so callers set it first: refresh resets it to 1 and
    // load-more increments it before calling.
    private fun initData() {
        NetWorkHelper.instance().createApi(WalletApi::class.java).getOrderDistributionRecord(page)
            .runRx({ model ->
                mRefreshLayout.finishRefresh()
                if (model != null) {
                        val lastPage = model.lastPage
                        if (page == 1) {
                            if(model.data.isNullOrEmpty()){
                                adapter.setNewData(null)
                                adapter.setEmptyView(ListEmptyView(mRecycleView,"暂无数据").root)
                            }else{
                                adapter.setNewData(model.data)
                            }
                        } else {
                            adapter.addData(model.data)
                            adapter.loadMoreComplete()
                        }
                        // For example, with lastPage 3 and page 3, loadMoreEnd stops further
                        // load-more callbacks; with a single page this fires right after the first
                        // load.
                        if (page >= lastPage) {
                            adapter.loadMoreEnd()
                        }
                    }
            }, {
                mRefreshLayout.finishRefresh()
                if(page==1){
                    adapter.setNewData(null)
                } else {
                    // Undoes the increment made by the load-more listener, so the next attempt
                    // asks for the same page again.
                    page--
                    adapter.loadMoreComplete()
                }
            })
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            page=1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)
    }
}
