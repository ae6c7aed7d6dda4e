/*
 * Shows a paged, pull-to-refresh list of the user's plans, requested by page number, keyword q and
 * PlanActivity.cityCode. A refresh resets page to 1 and replaces the list, while load-more
 * increments page and appends. A failed or interrupted load steps page back so the same page is
 * requested again. Row clicks go to PlanItemChildClickListener, which calls back into deletePlan
 * and applyPublicPlan or starts activities whose results come back through onActivityResult. A
 * broadcast receiver, registered with the view, refreshes the list and can replace q.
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

import com.blankj.utilcode.util.SizeUtils
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.MyPlanAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.ui.mine.bClient.plan.make.MakePlanActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_my_plan.*

class MyPlanFragment : BaseFragment(), View.OnClickListener {

    // Page for the next request: 1 replaces the list and higher values append. Refresh, load-more,
    // delete, apply and onStop all change it.
    private var page = 1 //列表页码
    private lateinit var adapter: MyPlanAdapter
    // Sent with every list request; only the distribution-day broadcast replaces it.
    private var q = "" //关键字

    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    companion object {
        const val RequestCode = 1010 //编辑或再次使用方案
        const val AddRequestCode = 1011
        /**
         * A RESULT_OK under this code also finishes the host activity with RESULT_OK.
         */
        const val UseRequestCode = 1050 //查看方案详情

        var isRefreshAreaData = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Started without a request code, so onActivityResult never receives its outcome.
            com.zx.zsh.R.id.mTextAddPlan -> {
                startActivity(
                    Intent(mBaseContext, MakePlanActivity::class.java)
                        .putExtra("isAdd", 0)
                        .putExtra("grab_id", PlanActivity.grab_id)
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView, so the receiver only lives while
        // mRefreshLayout exists for it to use.
        registerBroadcast()

        initView()

        // Must run after initView because it uses adapter, which is lateinit and only assigned
        // there.
        initListener()

        // Fires the refresh listener, which sets page to 1 and loads the first page.
        mRefreshLayout.autoRefresh()
    }

    private fun initView() {
        mTextAddPlan.setOnClickListener(this)

        mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        mRecycleView.addItemDecoration(
            ItemDivider()
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.colorE1E1E1))
                .setDividerWith(SizeUtils.dp2px(0.5f))
                .dividerMargin(SizeUtils.dp2px(15f))
                .setNoDividerNum(2)
        )

        adapter = MyPlanAdapter(R.layout.item_my_plan)
        mRecycleView.adapter = adapter
    }

    private fun initData() {
        runRx(
            NetWorkHelper.instance().createApi(PlanApi::class.java).getMyPlan(page, q, PlanActivity.cityCode),
            { plans ->
                mRefreshLayout.finishRefresh()
                // A null body only stops the refresh animation and leaves the list unchanged.
                plans?.let {
                    //总页数
                    val lastPage = it.lastPage
                    // The first page replaces all rows; if it is empty, the list is cleared and
                    // the empty view is shown.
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

                    // For example, with lastPage 3, reaching page 3 marks load-more as ended so no
                    // page 4 is requested.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            },
            {
                mRefreshLayout.finishRefresh()
                // On failure the first page clears the list; a later page steps back (3 to 2) so
                // the next load-more asks for page 3 again.
                if (page == 1) {
                    adapter.setNewData(null)
                } else {
                    page--
                    adapter.loadMoreComplete()
                }
            }
        )
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // Attached to mRecycleView so the adapter can trigger it near the end of the list.
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)
        // Gets the fragment so it can reach the internal deletePlan and applyPublicPlan and start
        // activities for results.
        adapter.setOnItemChildClickListener(PlanItemChildClickListener(this))
    }

    //配方转为公共
    internal fun applyPublicPlan(id: Int) {
        runRxLoading(
            NetWorkHelper.instance().createApi(PlanApi::class.java).applyPlanToPublic(id),
            {
                mBaseContext.showSuccess("申请已提交成功")
                // Reloads from page 1 after success, dropping any pages appended before.
                page = 1
                initData()
            }
        )
    }

    //删除方案
    internal fun deletePlan(id: Int, position: Int) {
        runRxLoading(
            NetWorkHelper.instance().createApi(PlanApi::class.java).deletePlan(id),
            {
                // Deleting the only row reloads page 1 so the empty state comes from a fresh
                // response; otherwise just that row is removed locally, with no reload.
                if (adapter.data.size == 1) {
                    page = 1
                    initData()
                } else {
                    adapter.remove(position)
                }
            }
        )
    }

    override fun onStop() {
        super.onStop()
        // If the fragment stops mid-request, an active refresh indicator is ended. An unfinished
        // load-more rolls page back, as the error path does, so that page is fetched again later.
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An edit or reuse that returns OK reloads the list from page 1.
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            mRefreshLayout.autoRefresh()
        } else if (requestCode == UseRequestCode && resultCode == Activity.RESULT_OK) {
            mBaseContext.setResult(Activity.RESULT_OK)
            mBaseContext.finish()
        }
    }

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.update.my.plan")
        intentFilter.addAction("action.update.distribution.day")
        mBaseContext.registerReceiver(myBroadcastReceiver, intentFilter)
    }

    override fun onDestroyView() {
        if (myBroadcastReceiver != null) {
            mBaseContext.unregisterReceiver(myBroadcastReceiver)
            myBroadcastReceiver = null
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregistered with the view in onDestroyView, paired with registration in onViewCreated, so
        // the receiver lives as long as the view; this only releases one still held.
        if (myBroadcastReceiver != null) {
            mBaseContext.unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }

    /**
     * 自定义广播接收者
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // Only this action carries a new keyword, in extra "key"; both actions then
                // refresh from page 1.
                if (intent.action == "action.update.distribution.day") {
                    q = intent.getStringExtra("key")
                }
                mRefreshLayout.autoRefresh()
            }
        }
    }
}
