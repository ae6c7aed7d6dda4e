/*
 * Shows a paged list of public plans fetched from PlanApi.getPublicPlan using the current page,
 * the search term q and PlanActivity.cityCode. Pull-to-refresh resets page to 1 and load-more
 * increments it, and both go through initData. initData replaces the list on page 1, appends on
 * later pages, and stops load-more at lastPage. A failed request or an interrupted load rolls page
 * back. A broadcast receiver refreshes the list, and tapping an item opens PlanDetailActivity; an
 * OK result from it finishes the host activity with OK.
 */
package com.zx.ymy.ui.mine.bClient.plan.transfer

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.PublicPlanAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.PlanData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView

class PublicPlanFragment : BaseFragment() {
    private lateinit var adapter: PublicPlanAdapter
    /**
     * Page numbers start at 1, and page is increased before a load-more request is sent.
     */
    private var page = 1
    /**
     * Search term sent with every request; only the distribution-group broadcast changes it.
     */
    private var q = ""
    private var myBroadcastReceiver: MyBroadcastReceiver? = null



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_public_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before initListener attaches the load-more listener, and
        // autoRefresh comes last so the refresh listener runs the first request.
        registerBroadcast()
        initView()
        initListener()
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }
    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            LinearLayoutManager(mBaseContext)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).addItemDecoration(
            ItemDivider()
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.colorE1E1E1))
                .setDividerWith(SizeUtils.dp2px(.5f)).dividerMargin(SizeUtils.dp2px(15f))
                .setNoDividerNum(2)
        )
        adapter = PublicPlanAdapter(R.layout.item_plan)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
    }


    /**
     * Both pull-to-refresh and load-more use this request; the success branch uses the current
     * page to decide whether to replace or append.
     */
    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(PlanApi::class.java)
            .getPublicPlan(page,q,PlanActivity.cityCode),
            {
                requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // For a null response only the refresh spinner stops, and the list stays as it
                // was.
                it ?: return@runRx
                if (page == 1) {
                    if (it.data.isNullOrEmpty()) {
                        // Clears the old rows before the empty view is set, so a refresh that
                        // returns no data shows the placeholder instead of stale items.
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(
                            requireView().findViewById<RecyclerView>(R.id.mRecycleView) as ViewGroup,
                            "暂无数据"
                        ).root
                    } else {
                        adapter.setNewData(it.data)
                    }
                } else {
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // For example, with lastPage 3 and page 3 the footer switches to the end state and
                // load-more no longer fires.
                if (page >= it.lastPage)
                    adapter.loadMoreEnd()
            },{
                requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                if(page==1)
                    adapter.setNewData(null)
                else {
                    // Undoes the increment made before the request, so if page 2 fails, page goes
                    // back to 1 and the next scroll asks for page 2 again.
                    page--
                    adapter.loadMoreComplete()
                }
            })
    }

    private fun initListener() {
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, requireView().findViewById<RecyclerView>(R.id.mRecycleView))
        // Sends the plan id, grab_id, type 2 and from 4 to the detail screen, and uses RequestCode
        // so onActivityResult can match the reply.
        adapter.setOnItemClickListener { adapter, _, position ->
            with(adapter.data[position] as PlanData){
                startActivityForResult(Intent(mBaseContext,PlanDetailActivity::class.java).putExtra("id",id).putExtra("type",2).putExtra("from",4).putExtra("grab_id",PlanActivity.grab_id), RequestCode)
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // Closes the spinner or load-more footer when the fragment stops. An unfinished load-more
        // also rolls page back, as the failure branch does.
        if (requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing)
            requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
        else if (adapter.isLoading) {
            page--
            adapter.loadMoreComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK reply to this fragment's own request ends the host activity; other results
        // are ignored.
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            mBaseContext.setResult(Activity.RESULT_OK)
            mBaseContext.finish()
        }
    }

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.update.my.plan")
        intentFilter.addAction("action.update.distribution.group")
        mBaseContext.registerReceiver(myBroadcastReceiver, intentFilter)
    }
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // Only this action replaces q with the "key" extra. Both actions then refresh, and the
            // refresh listener resets page to 1.
            if (intent.action=="action.update.distribution.group")
                q = intent.getStringExtra("key")
            requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        }
    }
    override fun onDestroy() {
        // The receiver is unregistered only if registerBroadcast created it.
        myBroadcastReceiver?.let { mBaseContext.unregisterReceiver(it) }
        super.onDestroy()
    }
    companion object {
        const val RequestCode = 1050
        var isRefreshAreaData = false
    }
}
