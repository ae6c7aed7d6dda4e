/*
 * Shows one user's plans in a two-column staggered grid. They load page by page from PlanApi,
 * filtered by the city code held on PlanActivity. onViewCreated runs initView, initData and
 * initListener in that order: the adapter created first is used by the request handlers and the
 * listeners. The page field is raised by load-more before each request, and the response handler
 * reads it to choose between replacing and appending rows. A matching string event retries the
 * load while the list is empty, and tapping an item opens its detail screen for a result.
 */
package com.zx.ymy.ui.mine.bClient.store

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.StorePlanAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.PlanData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanActivity
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanDetailActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlanFragment(
        userId: Int = 0
) : BaseFragment() {
    // Kept in the arguments, which the system hands back when it restores the fragment through the
    // no-argument constructor.
    init { arguments = Bundle().apply { putInt("userId", userId) } }
    /**
     * Read from the arguments on each access, so it returns the value stored in init or restored
     * with the fragment.
     */
    private val userId get() = requireArguments().getInt("userId")

    companion object {
        // Only a posted String equal to this constant makes requestData act.
        const val action = "action.request.StorePlanFragment"
        // Sent with the detail screen launch so its result can be matched to this request.
        const val UseRequestCode = 1050
    }

    private var width = 300
    private lateinit var adapter: StorePlanAdapter

    /**
     * One-based number of the page being requested. Load-more raises it before the call, and the
     * failure handler lowers it again.
     */
    private var page = 1

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_store_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered once the view exists and unregistered in onDestroyView, so events reaching this
        // subscriber find adapter initialised.
        EventBus.getDefault().register(this)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        //瀑布流
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewStore).layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewStore).addItemDecoration(
                ItemDivider()
                        .setDividerWith(SizeUtils.dp2px(10f))
                        .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.white))
        )
        // Must be assigned before initData and initListener run, since both use this lateinit
        // adapter.
        adapter = StorePlanAdapter(R.layout.item_store_plan)
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewStore).adapter = adapter
        width = (ScreenUtils.getScreenWidth() - 40) / 2

    }

    private fun initData() {
        getPlanList()
    }

    private fun getPlanList() {
        runRx(
                NetWorkHelper.instance().createApi(PlanApi::class.java)
                        .getUserPlan(
                                id = userId,
                                page = page,
                                q = "",
                                city_code = PlanActivity.cityCode
                        ),
                {
                    // A null response is ignored. The lambda parameter shadows the field, so the
                    // field is reached as this.page below.
                    it?.let { page ->
                        val lastPage = page.lastPage
                        if (this.page == 1) {
                            when {
                                // An empty first page clears the rows and installs an empty view
                                // attached to the same RecyclerView.
                                page.data.isNullOrEmpty() -> {
                                    adapter.setNewData(null)
                                    adapter.emptyView = ListEmptyView(
                                            requireView().findViewById<RecyclerView>(R.id.mRecycleViewStore), "暂无数据").root
                                }
                                else -> {
                                    adapter.setNewData(page.data)
                                }
                            }

                        } else {
                            adapter.addData(page.data)
                            adapter.loadMoreComplete()
                        }
                        // With lastPage 3, the third response leaves this.page at 3, so
                        // loadMoreEnd stops further load-more callbacks. A single-page result ends
                        // on page 1.
                        if (this.page >= lastPage) {
                            adapter.loadMoreEnd()
                        }
                    }
                },
                {
                    // On failure page 1 is cleared. A failed later page restores the page counter
                    // and releases the load-more footer.
                    if (this.page == 1) {
                        adapter.setNewData(null)
                    } else {
                        this.page--
                        adapter.loadMoreComplete()
                    }
                }
        )
    }

    private fun initListener() {
        // Raises the page before requesting, so the handlers see the number of the page being
        // fetched.
        adapter.setOnLoadMoreListener({
            page++
            getPlanList()
        }, requireView().findViewById(R.id.mRecycleViewStore))
        // Receives taps on child views the adapter registers for clicks, and the view id picks the
        // action.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as PlanData
            when (view.id) {
                com.zx.zsh.R.id.mLinearItem -> {
                    // Passes the plan id, the grab_id held on PlanActivity and a from value of 1.
                    startActivityForResult(Intent(mBaseContext, PlanDetailActivity::class.java)
                            .putExtra("id", data.id)
                            .putExtra("grab_id", PlanActivity.grab_id)
                            .putExtra("from", 1),UseRequestCode)
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestData(actionMsg: String) {
        if (actionMsg == action) {
            // A list that already has rows is not fetched again on each event.
            if (adapter.data.isNullOrEmpty()) {
                initData()
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemDataChange(sparseArray: SparseArray<HomeData>) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops delivery when the view is gone. The next onViewCreated registers again.
        EventBus.getDefault().unregister(this)
    }
}
