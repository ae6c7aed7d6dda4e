/*
 * Shows the user's collected plans as a paged list with pull-to-refresh and load-more, and opens a
 * plan's detail screen when an item is tapped. The view is inflated once and cached, and setup
 * runs once per fragment instance, ending with an automatic refresh that loads the first page. The
 * refresh and load-more listeners share the page counter with initData, which sends one request
 * per page and either replaces or appends the adapter's data.
 */
package com.zx.ymy.ui.mine.collect

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zx.ymy.R
import com.zx.ymy.adapter.PublicPlanAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.PlanData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanDetailActivity
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_project_collect.*

class ProjectCollectFragment : BaseFragment() {
    private var mView: View? = null;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reusing the cached view means returning to this fragment shows the same hierarchy and
        // list instead of a fresh, empty one.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_project_collect, container, false)
        }
        return mView
    }

    // onViewCreated runs again each time the cached view is returned, so this guard keeps
    // listeners from being registered twice and the first load from repeating.
    private var flag = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView?.let {
            if (flag) {
                flag = false
                initView()
                initListener()
                mRefreshLayout.autoRefresh()
            }
        }
    }


    // Pages count from 1, and each request asks for size items.
    private var page: Int = 1
    private var size: Int = 10

    private lateinit var adapter: PublicPlanAdapter
    private fun initView() {
        mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        adapter = PublicPlanAdapter(R.layout.item_plan)
        mRecycleView.adapter = adapter
    }

    private fun initData() {
        runRx(
            NetWorkHelper.instance().createApi(PlanApi::class.java).getCollectPlan(page, size),
            {
                mRefreshLayout.finishRefresh()
                it?.let {
                    val last = it.lastPage!!
                    // The first page replaces the whole list, and an empty or null result shows
                    // the empty-collection placeholder instead.
                    if (page == 1) {
                        if (it.data == null || it.data!!.isEmpty()) {
                            adapter.setNewData(null)
                            adapter.emptyView =
                                ListEmptyView(mRecycleView, "暂无收藏方案", R.mipmap.collect_default).root
                        } else
                            adapter.setNewData(it.data)
                    } else {
                        adapter.addData(it.data!!)
                        adapter.loadMoreComplete()
                    }
                    // For example, with lastPage 3, loading page 3 ends load-more so scrolling
                    // triggers no further requests.
                    if (page >= last) { //没有更多数据
                        adapter.loadMoreEnd()
                    }
                }
            },
            {
                mRefreshLayout.finishRefresh()
                if (page == 1)
                    adapter.setNewData(null)
                else {
                    // On a failed load-more, the page goes back one step so the next attempt asks
                    // for the same page again: a failure on page 3 resets it to 2, and the retry
                    // requests 3.
                    page -= 1
                    adapter.loadMoreComplete()
                }
            })


    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {

            page = 1
            initData()
        }

        adapter.setOnLoadMoreListener(
            {
                // The counter moves forward before the request, so initData fetches the next page.
                page += 1
                initData()
            }, mRecycleView
        )

        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as PlanData
            // Category "1" opens the detail screen with the id only; any other category also
            // passes type 2.
            if (data.category == "1") {
                startActivity(
                    Intent(mBaseContext, PlanDetailActivity::class.java).putExtra(
                        "id",
                        data.id
                    )
                )
            } else {
                startActivity(
                    Intent(mBaseContext, PlanDetailActivity::class.java).putExtra(
                        "id",
                        data.id
                    ).putExtra("type", 2)
                )
            }
        }


    }
}
