/*
 * Shows a user's recommendation grid and circle list in a fragment that loads data only when an
 * EventBus string event arrives, not from its own lifecycle. After the view is built, the two
 * lists and their click and load-more listeners are set up, but no request is sent until
 * requestData receives the action string while the circle list is empty. initData then requests
 * the recommendations, unless StoreHomeActivity.type is 2, and the first circle page. Later circle
 * pages are appended on scroll, and the load-more listener and the request callbacks share the
 * page counter.
 */
package com.zx.ymy.ui.mine.bClient.store

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.StoreCircleAdapter
import com.zx.ymy.adapter.StoreRecommendAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.CircleListData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ManageLibApi
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCircleFragment(userId: Int = 0) : BaseFragment() {
    // Kept in the arguments, which the system hands back when it restores the fragment through the
    // no-argument constructor.
    init { arguments = Bundle().apply { putInt("userId", userId) } }
    /**
     * requireArguments throws if the arguments bundle is missing, so userId is readable only once
     * the init block has stored it.
     */
    private val userId get() = requireArguments().getInt("userId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_circle, container, false)
    }

    /**
     * One-based number of the last requested circle page: raised before each load-more request and
     * lowered again when that request fails.
     */
    private var page: Int = 1
    /**
     * Both adapters are assigned in initView, which must run before initListener and before any
     * request callback touches them.
     */
    private lateinit var adapter: StoreCircleAdapter
    private lateinit var recommendAdapter: StoreRecommendAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with the view and unregistered in onDestroyView, so a rebuilt view registers
        // again and no event reaches a handler (which calls requireView) once the view is gone.
        EventBus.getDefault().register(this)
        initView()
        initListener()

    }

    private fun initView() {
        // Two columns with a 15dp white divider.
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewRecommend).layoutManager = GridLayoutManager(mBaseContext, 2)
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewRecommend).addItemDecoration(ItemDivider().setDividerWith(SizeUtils.dp2px(15f)).setDividerColor(ContextCompat.getColor(mBaseContext, R.color.white)))
        recommendAdapter = StoreRecommendAdapter(R.layout.item_store_recommend)
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewRecommend).adapter = recommendAdapter

        requireView().findViewById<RecyclerView>(R.id.mRecycleViewCircle).layoutManager = LinearLayoutManager(mBaseContext)
        adapter = StoreCircleAdapter(R.layout.item_store_circle)
        // Enables the adapter's load-more, which calls the listener set in initListener.
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewCircle).adapter = adapter
    }

    private fun initData() {
        // Type 2 hides the whole recommendation section and sends no request for it. The circle
        // list is fetched in either case.
        if (StoreHomeActivity.type == 2) {
            requireView().findViewById<TextView>(R.id.mTextMyRecommend).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.mRecycleViewRecommend).visibility = View.GONE
        } else {
            getCircleRecommendList()
        }

        getCircleList()
    }

    /**
     *获取圈子推荐列表
     */
    private fun getCircleRecommendList() {
        runRx(NetWorkHelper.instance().createApi(ManageLibApi::class.java)
                .getOtherUserRecommendListData(userId, 1, true)) {
            // An empty result hides the recommendation section rather than showing an empty grid.
            if (it == null || it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.mTextMyRecommend).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.mRecycleViewRecommend).visibility = View.GONE
                return@runRx
            }
            val mList = arrayListOf<CircleListData>()
            for (item in it) {
                // Items are added while the list holds at most two, so sizes 0, 1 and 2 each admit
                // one more, which keeps at most three items.
                if (mList.size <= 2) {
                    mList.add(item)
                }
            }
            recommendAdapter.setNewData(mList)
        }
    }

    /**
     * 获取圈子列表
     */
    private fun getCircleList() {
        runRx(NetWorkHelper.instance().createApi(ManageLibApi::class.java)
                .getOtherUserCircleList(userId, page), {
            it?.let {
                val lastPage = it.lastPage
                // Page 1 replaces the list, while any later page is appended.
                if (page == 1) {
                    if (it.data == null || it.data.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.mTextMyCircleTitle).visibility = View.GONE
                        adapter.setNewData(null)
                        // The circle title is hidden, and the adapter's empty view shows the
                        // placeholder text and image.
                        adapter.emptyView = ListEmptyView(requireView().findViewById<RecyclerView>(R.id.mRecycleViewCircle), "暂无数据", R.mipmap.img_empty_content, 0, true).root
                    } else {
                        requireView().findViewById<TextView>(R.id.mTextMyCircleTitle).visibility = View.VISIBLE
                        adapter.setNewData(it.data)
                    }
                } else {
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // Stops further load-more calls once the last page is reached. For example, with
                // lastPage 3, the response for page 3 ends paging. A first page with lastPage 0 or
                // 1 ends it at once.
                if (page >= lastPage) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            // A failed first page clears the list, while a failed later page leaves the loaded
            // rows, undoes the page increment and ends the loading state.
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    private fun initListener() {
        //加载更多
        adapter.setOnLoadMoreListener({
            // The counter is raised first, so getCircleList requests the next page and its error
            // branch can undo the increment.
            page++
            getCircleList()
        }, requireView().findViewById<RecyclerView>(R.id.mRecycleViewCircle))
        recommendAdapter.setOnItemClickListener { _, _, position ->
            val data = recommendAdapter.data[position] as CircleListData
            // Both lists open the activity that MyUtils.toActivityClass picks for the item's role,
            // passing friend_id as userId and an empty userName.
            startActivity(Intent(mBaseContext, MyUtils.toActivityClass(data.role)).putExtra("userId", data.friend_id).putExtra("userName", ""))
        }
        adapter.setOnItemClickListener { _, _, position ->
            val circleListData = adapter.data[position] as CircleListData
            //跳转圈子
            startActivity(Intent(mBaseContext, MyUtils.toActivityClass(circleListData.role)).putExtra("userId", circleListData.friend_id).putExtra("userName", ""))
        }
    }

    /**
     * Delivered on the main thread because the handler changes views and adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestData(actionMsg: String) {
        if (actionMsg == action) {
            // Loads only while the circle list is empty, so repeated broadcasts do not reload or
            // duplicate rows once data is shown.
            if (adapter.data == null || adapter.data.isEmpty()) {
                //获取列表
                initData()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Other code posts this exact string to trigger the first load.
         */
        const val action = "action.request.MyCircleFragment"
    }
}
