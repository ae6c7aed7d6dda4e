/*
 * Shows the user's custom-guide requests as a paged list with pull-to-refresh and load-more. A
 * refresh resets page to 1, and load-more raises it; both then call initData, which either
 * replaces or appends the adapter data. Failed or abandoned loads lower the page counter again.
 * Tapping a row opens a follow-up screen chosen by the row's status.
 */
package com.zx.ymy.ui.mine.cClient.myRequire

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.RequireCustomGuideAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.ui.custom.guide.GuideMatchingActivity
import com.zx.ymy.ui.mine.cClient.myRequire.guide.GuideVieForOrderActivity
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_require_custom_guide.*

//定制向导-我的需求单
class RequireCustomGuideFragment : BaseFragment() {

    private lateinit var adapter: RequireCustomGuideAdapter

    // This is the 1-based number of the page requested most recently. It stays in step with the
    // data the adapter holds, because each place that raises it has a matching decrement when that
    // load does not finish.
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_require_custom_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {

        mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        adapter = RequireCustomGuideAdapter(R.layout.item_require_custom_guide)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter

        // Starts a refresh. The listener set in initListener then resets page to 1 and loads the
        // first page.
        mRefreshLayout.autoRefresh()
    }

    private fun initData() {
        NetWorkHelper.instance()
                .createApi(CustomTGApi::class.java)
                .getCustomGuideRequireOrderList(page)
                .runRx(onSuccess = {
                    mRefreshLayout.finishRefresh()

                    it?.let {

                        // This is the total page count from the response, used below to decide
                        // whether more pages can be loaded.
                        val lastPage = it.lastPage

                        // The first page replaces the whole list. An empty or null result clears
                        // the list and shows the "暂无数据" placeholder.
                        if (page == 1) {
                            val data = it.data
                            if (data == null || data.isEmpty()) {
                                adapter.setNewData(null)
                                adapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                            } else {
                                adapter.setNewData(it.data)
                            }
                        } else {
                            // Later pages are added to the end of the existing rows, and the
                            // pending load-more state is then closed.
                            adapter.addData(it.data)
                            adapter.loadMoreComplete()
                        }

                        // For example, with lastPage 3, load-more keeps working after pages 1 and
                        // 2, but after page 3 arrives the adapter stops offering more.
                        if (page >= lastPage) {
                            adapter.loadMoreEnd()
                        }
                    }
                }, onFailure = {
                    mRefreshLayout.finishRefresh()
                    if (page == 1) {
                        // When the first page fails, the list is cleared and no placeholder is set
                        // here.
                        adapter.setNewData(null)
                    } else {
                        // Undoes the page++ from the load-more listener, so the next load-more
                        // asks for the same page again.
                        page--
                        adapter.loadMoreComplete()
                    }
                })
    }

    private fun initListener() {

        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // The counter is raised before the request, and a failure in initData or onStop lowers it
        // again.
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)

        adapter.setOnItemClickListener { adapter, itemView, position ->

            val item = adapter.data[position] as GuideCustomResultData

            // Status 99 or 1 opens the matching screen with the whole row serialized as JSON.
            // Statuses 2, 3 and 4 open the order screen. Any other status ignores the tap.
            when (item.status) {
                99, 1 -> {
                    startActivity(Intent(mBaseContext, GuideMatchingActivity::class.java)
                            .putExtra("data", GsonUtils.toJson(item))
                            .putExtra("type", 2))
                }
                2, 3, 4 -> {
                    val orderList = item.order

                    // Navigation happens only when the row has exactly one non-null order. With
                    // zero orders or with several, the tap does nothing.
                    if (orderList != null && !orderList.isEmpty() && orderList.size == 1) {
                        val order = orderList[0]
                        if (order != null) {
                            startActivity(Intent(mBaseContext, GuideVieForOrderActivity::class.java)
                                    .putExtra("orderId", order.id)
                                    .putExtra("myOrderType", 2))
                        }
                    }
                }
                else -> {
                    return@setOnItemClickListener
                }
            }

        }
    }


    override fun onStop() {
        super.onStop()
        // A refresh still in progress is closed. Otherwise a pending load-more is treated as
        // abandoned, and the page is rolled back so that the next load-more asks for the same page
        // again.
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }
}
