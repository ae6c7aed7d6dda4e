/*
 * Shows a paged list of orders a guide can grab, with pull-to-refresh and load-more. Refresh sets
 * page to 1 and load-more raises it; both call initData, which replaces or appends rows and steps
 * the page back when a later page fails. Tapping a row opens one of two detail screens for a
 * result, while a child-view tap sends the grab request at once. The row index saved in
 * currentPosition is removed after a successful grab, after the code-1003 dialog closes, or when
 * the detail screen returns ResultCode; the list reloads instead when that is not possible.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.guide

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.lxj.xpopup.XPopup
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zx.ymy.R
import com.zx.ymy.adapter.GuideToVieForOrderAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.dialog.VieForOrderCenterDialog
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.RxSchedulers
import kotlinx.android.synthetic.main.fragment_guide_vie_for_order_list.*

class GuideVieForOrderListFragment : BaseFragment() {

    private lateinit var adapter: GuideToVieForOrderAdapter

    // One-based page of the last request, shared by the refresh and load-more listeners and by
    // initData's error handler.
    private var page: Int = 1
    // Adapter index of the last tapped row, set by both click listeners before they act; -1 until
    // a row is tapped.
    private var currentPosition: Int = -1

    companion object {
        /**
         * onActivityResult acts only when the request code and result code both match these
         * values.
         */
        const val RequestCode = 100
        const val ResultCode = 1002
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_guide_vie_for_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        adapter = GuideToVieForOrderAdapter(R.layout.item_require_custom_guide)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        // The first load comes from the refresh listener, which sets page to 1.
        mRefreshLayout.autoRefresh()
    }

    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(CustomTGApi::class.java)
            .getGuideVieForOrderList(page), {
            mRefreshLayout.finishRefresh()
            if (it != null) {
                val lastPage = it.lastPage
                // Page 1 replaces the whole list, and an empty result clears it and shows the
                // empty view; later pages are appended.
                if (page == 1) {
                    if (it.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                    } else {
                        adapter.setNewData(it.data)
                    }
                } else {
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // Stops load-more once the last page is reached, for example page 3 when lastPage
                // is 3.
                if (page >= lastPage) adapter.loadMoreEnd()
            }
        }, {
            mRefreshLayout.finishRefresh()
            // On failure, page 1 clears the list. A later page steps the counter back so the next
            // scroll retries it: a failed move from 2 to 3 returns page to 2, and the next
            // load-more requests 3 again.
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
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)

        adapter.setOnItemClickListener { _, _, position ->
            currentPosition = position
            val data = adapter.data[position] as GuideCustomResultData
            // Rows whose type_zh equals "个人" open the guide detail screen, and all others open the
            // travel agency screen. Both get the row as JSON plus type 1.
            if (data.type_zh == "个人") {
                startActivityForResult(
                    Intent(
                        mBaseContext, GuideVieForOrderDetailActivity::class.java
                    ).putExtra("data", GsonUtils.toJson(data)).putExtra("type", 1),
                    RequestCode
                )
            } else {
                startActivityForResult(
                    Intent(
                        mBaseContext, TravelAgencyVieForOrderDetailActivity::class.java
                    ).putExtra("data", GsonUtils.toJson(data)).putExtra("type", 1),
                    RequestCode
                )
            }
        }

        adapter.setOnItemChildClickListener { _, _, position ->
            currentPosition = position
            val data = adapter.data[position] as GuideCustomResultData
            // Sends the grab request directly, without opening a detail screen.
            toVieForOrder(data.id)
        }
    }

    private fun toVieForOrder(id: Int) {
        NetWorkHelper.instance().createApi(CustomTGApi::class.java)
            .guideToVieForOrder(id)
            .subscribeOn(RxSchedulers.newThread)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                // Code 0 is success. Code 1003 shows a dialog that cannot be closed by an outside
                // touch, and the row is dropped when that dialog closes. Any other code shows the
                // server message.
                if (it.code == 0) {
                    mBaseContext.showSuccess("抢单成功")
                    // Removes the row locally only when more than one row exists and the index is
                    // in range. Otherwise it reloads from page 1, so with a single row left, the
                    // whole list is fetched again.
                    if (adapter.data.size > 1 && currentPosition >= 0 && currentPosition < adapter.data.size) {
                        adapter.data.removeAt(currentPosition)
                        adapter.notifyDataSetChanged()
                    } else {
                        mRefreshLayout.autoRefresh()
                    }
                    // Sends the refresh broadcast only on code 0; the 1003 path does not send it.
                    mBaseContext.sendBroadcast(Intent("action.update.viefor.refresh"))
                } else if (it.code == 1003) {
                    XPopup.Builder(mBaseContext).dismissOnTouchOutside(false).asCustom(
                        VieForOrderCenterDialog(mBaseContext).setDismissCallBack {
                            if (adapter.data.size > 1 && currentPosition >= 0 && currentPosition < adapter.data.size) {
                                adapter.data.removeAt(currentPosition)
                                adapter.notifyDataSetChanged()
                            } else {
                                mRefreshLayout.autoRefresh()
                            }
                        }).show()
                } else {
                    mBaseContext.showError(it.msg)
                }
            }, {
                // The progress indicator is shown when the request is subscribed and hidden on
                // either error or completion.
                mBaseContext.hidProgress()
            }, {
                mBaseContext.hidProgress()
            }, {
                mBaseContext.showProgress()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Uses the same remove-or-reload rule as a successful grab, then sends the refresh
        // broadcast.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            if (adapter.data.size > 1 && currentPosition >= 0 && currentPosition < adapter.data.size) {
                adapter.data.removeAt(currentPosition)
                adapter.notifyDataSetChanged()
            } else {
                mRefreshLayout.autoRefresh()
            }
            mBaseContext.sendBroadcast(Intent("action.update.viefor.refresh"))
        }
    }

}
