/*
 * Shows a paged list of custom travel requests from CustomTGApi and lets the user take one, either
 * from a detail screen or directly from a row. Pull-to-refresh resets page to 1 and load-more
 * increments it, and initData then replaces or appends the adapter's rows for that page. Both take
 * paths remember the tapped row in currentPosition. After a take succeeds, that row is removed
 * locally, or the list is reloaded, and a broadcast is sent so other screens can refresh.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.travel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zx.ymy.R
import com.zx.ymy.adapter.CustomTravelVieForAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.BaseResponse
import com.zx.ymy.dialog.VieForOrderCenterDialog
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.RxSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class VieForOrderListFragment : BaseFragment() {

    companion object {
        /**
         * RequestCode tags the detail-screen launch; onActivityResult acts only when that screen
         * returns ResultCode.
         */
        const val RequestCode = 100
        const val ResultCode = 1001
    }

    /**
     * One-based page to request next; it is bumped before a load-more request and rolled back when
     * that request fails or is cut short.
     */
    private var page = 1
    lateinit var adapter: CustomTravelVieForAdapter
    /**
     * Index of the last tapped row, -1 before any tap; it is read later, after async work, so
     * every use checks it against the current list size.
     */
    var currentPosition: Int = -1


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vie_for_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            LinearLayoutManager(mBaseContext)
        adapter = CustomTravelVieForAdapter(R.layout.item_require_custom_travel)
        adapter.setEnableLoadMore(true)

        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter

        // The first load comes from this refresh, which reaches initData through the refresh
        // listener set in initListener.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    /**
     * The first page replaces the list and later pages are appended. Once page reaches lastPage,
     * load-more is ended; for example, page 3 with lastPage 3 stops further loading.
     */
    private fun initData() {
        val disposable = NetWorkHelper.instance().createApi(CustomTGApi::class.java)
            .getCustomTravelVieForOrderList(page)
        runRx(disposable, {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            it?.let { pageInfo ->
                val lastPage = pageInfo.lastPage
                if (page == 1) {
                    // An empty first page clears the rows and shows the empty view instead of
                    // keeping stale data.
                    if (pageInfo.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(
                            requireView().findViewById<RecyclerView>(R.id.mRecycleView),
                            "暂无数据"
                        ).root
                    } else {
                        adapter.setNewData(pageInfo.data)
                    }
                } else {
                    adapter.addData(pageInfo.data)
                    adapter.loadMoreComplete()
                }
                if (page >= lastPage) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                // Undo the increment made by the load-more listener, so the next load-more asks
                // for the same page again; for example, a failed page 3 sets page back to 2.
                page--
                adapter.loadMoreComplete()
            }
        })
    }


    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    initData()
                }

            })

        // Load-more advances the page before fetching; initData's error branch relies on this to
        // step back.
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, requireView().findViewById(R.id.mRecycleView))

        // Opens the detail screen with the row serialized to JSON, its id and type 1. The reply is
        // handled in onActivityResult.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int ->
            currentPosition = position
            (adapter.data[position] as TravelCustomResultData).let {
                startActivityForResult(
                    Intent(mBaseContext, CustomTravelRequireVieForDetailActivity::class.java)
                        .putExtra("data", GsonUtils.toJson(it))
                        .putExtra("id", it.id)
                        .putExtra("type", 1),
                    RequestCode
                )
            }
        }

        // A tap on a child view inside the row takes the order directly, without opening the
        // detail screen.
        adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int ->
            currentPosition = position
            (adapter.data[position] as TravelCustomResultData).let {
                toVieForOrder(it.id)
            }
        }
    }


    /**
     * Progress is shown on subscribe and hidden on error or completion, and AutoDispose ends the
     * request with this fragment's lifecycle. Code 0 removes the taken row and broadcasts an
     * update, code 1003 shows a dialog and applies the same removal on dismiss, and any other code
     * shows the server message.
     */
    private fun toVieForOrder(id: Int) {
        NetWorkHelper.instance().createApi(CustomTGApi::class.java)
            .customTravelToVieForOrder(id)
            .subscribeOn(RxSchedulers.newThread)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(Consumer<BaseResponse<TravelCustomResultData>> {
                if (it.code == 0) {
                    mBaseContext.showSuccess("抢单成功")

                    // A local removal is done only when more than one row remains and the
                    // remembered index is still in range; otherwise the list is reloaded from page
                    // 1.
                    if (adapter.data.size > 1 && (currentPosition >= 0 && currentPosition < adapter.data.size)) {
                        adapter.data.removeAt(currentPosition)
                        adapter.notifyDataSetChanged()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                            .autoRefresh()
                    }

                    // Tells any receiver registered for this action that the list has changed.
                    mBaseContext.sendBroadcast(Intent("action.update.viefor.refresh"))
                } else if (it.code == 1003) {
                    XPopup.Builder(mBaseContext)
                        .dismissOnTouchOutside(false)
                        .asCustom(
                            VieForOrderCenterDialog(mBaseContext).setDismissCallBack {
                                if (adapter.data.size > 1 && (currentPosition >= 0 && currentPosition < adapter.data.size)) {
                                    adapter.data.removeAt(currentPosition)
                                    adapter.notifyDataSetChanged()
                                } else {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                                        .autoRefresh()
                                }
                            }
                        )
                        .show()
                } else {
                    mBaseContext.showError(it.msg)
                }
            }, Consumer {
                mBaseContext.hidProgress()
            }, Action {
                mBaseContext.hidProgress()
            }, Consumer {
                mBaseContext.showProgress()
            })
    }

    /**
     * Leaving the screen mid-load finishes a running refresh. Otherwise it cancels a pending
     * load-more and rolls page back, so that page is requested again later.
     */
    override fun onStop() {
        super.onStop()
        if (requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
        } else if (adapter.isLoading) {
            page--
            adapter.loadMoreComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reacts only when the detail screen reports the order as taken. It then removes the row
        // or reloads, using the same rule as a direct take.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            if (adapter.data.size > 1 && (currentPosition >= 0 && currentPosition < adapter.data.size)) {
                adapter.data.removeAt(currentPosition)
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
            }

            mBaseContext.sendBroadcast(Intent("action.update.viefor.refresh"))
        }
    }

}
