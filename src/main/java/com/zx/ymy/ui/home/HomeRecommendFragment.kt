/*
 * Shows a two-column, paged feed of home recommendations with a horizontal row of type filters
 * above it, and a vote-activity banner that appears as a list header when the server returns an
 * activity. A pull-to-refresh sets page to 1 and calls initData, which replaces the list;
 * load-more raises page and calls initData, which appends. On a failed load, or when the fragment
 * stops mid-load, page is stepped back so the same page is asked for again. Picking a filter
 * stores its type and starts a refresh. EventBus events patch counts and flags on items already
 * shown.
 */
package com.zx.ymy.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.HomeAdapter
import com.zx.ymy.adapter.HomeRecommendTypeAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.MyApplication
import com.zx.ymy.dialog.VoteAcitivityNewsDialog
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.RecommendTypeData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CityApi
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.home.video.TikTokActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView

import kotlinx.android.synthetic.main.fragment_home_recommend.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeRecommendFragment : BaseFragment() {

    /**
     * Kept at 300 only until initView sets it to half the screen width minus 40; it is sent as the
     * last argument of every recommend request.
     */
    private var width: Int = 300

    private lateinit var adapter: HomeAdapter
    private lateinit var typeAdapter: HomeRecommendTypeAdapter

    /**
     * One-based page number; set to 1 on refresh, raised before each load-more and lowered again
     * when a load fails or is cut short.
     */
    private var page = 1
    private var size = 10
    private var cityCode = ""
    /**
     * Type of the selected filter, sent with each request; it starts equal to the first typeList
     * entry, which is the one marked selected.
     */
    private var type = ""

    private var mImageVoteEnter: ImageView? = null

    /**
     * The click listener changes the select flags on these same objects, so exactly one entry
     * stays true.
     */
    private val typeList = arrayListOf(
        RecommendTypeData("", "全部", true),
        RecommendTypeData("short-video", "视频", false),
        RecommendTypeData("travel", "笔记", false),
        RecommendTypeData("tip", "攻略", false),
    )

    // 声明广播接收器
    private lateinit var myBroadcastReceiver: MyBroadcastReceiver

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // EventBus throws if the same subscriber registers twice, so registration is checked first
        // in case the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        registerBroadcast()

        // initView must run before initListener, which attaches listeners to the lateinit adapters
        // created there.
        initView()

        initListener()

        // Starts the refresh animation, which fires the refresh listener and so loads page 1.
        mRefreshLayout.autoRefresh()

    }

    private var headerView: View? = null

    private fun initView() {
        mRecycleView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecycleView.addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(10f))
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.colorF8F8F8))
        )

        adapter = HomeAdapter(R.layout.item_home)

        // Lets the adapter call the load-more listener set in initListener when the list end is
        // reached.
        adapter.setEnableLoadMore(true)

        mRecycleView.adapter = adapter

        val cityRecycleViewManager = LinearLayoutManager(mBaseContext)
        cityRecycleViewManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecycleViewCity.layoutManager = cityRecycleViewManager

        typeAdapter = HomeRecommendTypeAdapter(R.layout.item_home_hot_city)
        mRecycleViewCity.adapter = typeAdapter
        typeAdapter.setNewData(typeList)

        // For example, a 1080 px wide screen gives (1080 - 40) / 2 = 520.
        width = (ScreenUtils.getScreenWidth() - 40) / 2

        checkVoteActivity()

        headerView = LayoutInflater.from(mRecycleView.context)
            .inflate(R.layout.header_image, mRecycleView, false)

        mImageVoteEnter = headerView?.findViewById(R.id.mImageVoteEnter)
    }

    /**
     * Shows the dialog only while MyApplication.votealert is 0; confirming opens
     * VoteProjectActivity only when votenum is positive.
     */
    private fun voteActivitycheck(votenum: Int, cover_image: String) {
        if (MyApplication.votealert == 0) {
            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(
                    context?.let {
                        VoteAcitivityNewsDialog(
                            it,
                            votenum,
                            cover_image
                        ).setSureCallBack {
                            if (votenum > 0) {
                                //启动活动
                                startActivity(
                                    Intent(activity, VoteProjectActivity::class.java)
                                        .putExtra("votenum", votenum)
                                )
                            }

                        }
                    }
                )
                .show()
            // Set as soon as the dialog is shown, so later checks skip the popup.
            MyApplication.votealert = 1
        }
    }


    /**
     * 活动检查
     */
    private fun checkVoteActivity() {
        // Asks for vote activities with arguments 1 and 1; only the first returned item is used.
        runRx(
            NetWorkHelper.instance().createApi(HomeApi::class.java)
                .getVoteActivitys(1, 1),
            {
                if (it == null) return@runRx
                // A null data list counts as size 0, so no activity means no popup and no header.
                if ((it.data?.size ?: 0) > 0) {
                    val voteActivityDetail = it.data!![0]
                    voteActivitycheck(voteActivityDetail.id, voteActivityDetail.pop_image)
                    // The banner image is loaded with a center crop and 4 dp rounded corners, and
                    // the header is added only in this branch.
                    mImageVoteEnter?.apply {

                        // 这里加载图片
                        Glide.with(this)
                            .load(voteActivityDetail.home_image)
                            .apply(
                                RequestOptions()
                                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                                    .placeholder(R.mipmap.vote_enter)
                            )
                            .into(this)

                        // 设置点击事件
                        adapter.addHeaderView(headerView)
                        // Clicking the banner opens VoteProjectActivity only for a positive
                        // activity id.
                        this.setOnClickListener {
                            //启动活动
                            if (voteActivityDetail.id > 0) {
                                startActivity(
                                    Intent(mBaseContext, VoteProjectActivity::class.java)
                                        .putExtra("votenum", voteActivityDetail.id)
                                )
                            }
                        }
                    }
                }
            },
            {

            }
        )
    }

    private fun getCity() {
        runRx(NetWorkHelper.instance().createApi(CityApi::class.java).getHotCitys(), {
            if (it == null) return@runRx
            // Marks the first returned city by setting its initial to "select".
            it[0].initial = "select"
        })
    }

    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(HomeApi::class.java).getHomeRecommend(size, page, cityCode, 1, type, width), {
            // The refresh indicator is closed before the null check, so it stops even when the
            // response is null.
            mRefreshLayout.finishRefresh()
            if (it == null) return@runRx
            val lastPage: Int = it.lastPage

            // Page 1 replaces the list. An empty result clears it and shows the empty view;
            // otherwise the list scrolls back to the top before the new items are set.
            if (page == 1) {
                if (it.data == null || it.data!!.isEmpty()) {
                    adapter.setNewData(null)
                    adapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                } else {
                    mRecycleView.scrollToPosition(0)
                    adapter.setNewData(it.data)
                }
            } else {
                // Later pages are appended, and the load-more footer goes back to idle.
                adapter.addData(it.data)
                adapter.loadMoreComplete()
            }

            // For example, page 3 with lastPage 3 ends load-more, so no further page is requested
            // until a refresh.
            if (page >= lastPage) {
                adapter.loadMoreEnd()
            }
        }, {
            mRefreshLayout.finishRefresh()
            // A failed first page clears the list; a failed later page keeps the items already
            // shown, steps page back and releases the load-more footer.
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
            // Each refresh starts from the first page, whichever filter is selected.
            page = 1
            initData()
        }

        adapter.setOnLoadMoreListener({
            // page is raised before the request; initData's failure branch lowers it again.
            page++
            initData()
        }, mRecycleView)

        adapter.setOnItemClickListener { _, _, i ->
            // 跳转页面
            val item = adapter.data[i] as HomeData

            // A short video opens the video screen with the whole loaded list as JSON and the
            // clicked index. The next page is 1 + page only when the video filter is active. For
            // example, page 2 gives 3; any other filter gives 1.
            if (item.type == "short-video") {
                // 短视频
                startActivity(
                    Intent(mBaseContext, TikTokActivity::class.java)
                        .putExtra("data", GsonUtils.toJson(adapter.data))
                        .putExtra("isAllVideo",type == "short-video")
                        .putExtra("city_code", "")
                        .putExtra("type", 1)
                        .putExtra("index", i)
                        .putExtra("page", if (type == "short-video") 1 + page else 1)
                        .putExtra("videoId",item.id)
                )
            } else {

//路由跳转页面
                ActivityUtils.startActivity(
                    Intent(mBaseContext, TravelNotesDetailActivity::class.java)
                        .putExtra("id", item.id)
                )
            }
        }

        // Handles taps on the type filter row.
        typeAdapter.setOnItemChildClickListener { adapter, view, position ->
            val rv = adapter.data[position] as RecommendTypeData
            // Tapping the selected filter again does nothing, so the list is not reloaded.
            if (type == rv.type) return@setOnItemChildClickListener
            // All flags are cleared before the tapped entry is marked, which keeps a single
            // selection.
            adapter.data.forEach {
                it as RecommendTypeData
                it.select = false
            }
            rv.select = true
            typeAdapter.notifyDataSetChanged()
            // type is set before autoRefresh, so the refresh listener's initData sends the new
            // filter with page 1.
            type = rv.type
            mRefreshLayout.autoRefresh()
        }
    }

    /**
     * Reacts only to the action that registerBroadcast subscribes to.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action.update.home.data" -> {

                }
            }
        }
    }

    /**
     * The receiver is registered on the hosting activity, so onDestroy unregisters it through the
     * activity too.
     */
    private fun registerBroadcast() {
        // 创建广播接收器
        myBroadcastReceiver = MyBroadcastReceiver()
        // 注册广播接收器并指定要接收的广播
        activity?.registerReceiver(myBroadcastReceiver, IntentFilter("action.update.home.data"))
    }

    /**
     * Runs on the main thread. The SparseArray is keyed by item id, and each value holds the new
     * state for that item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemDataChange(sparseArray: SparseArray<HomeData>) {
        // An empty array returns before the list is redrawn.
        if (sparseArray.size() == 0) return
        val data = adapter.data
        data.forEach {
            // indexOfKey returns a negative value for ids not in the array, so only listed items
            // are changed.
            val index = sparseArray.indexOfKey(it.id)
            if (index >= 0) {
                val homeData = sparseArray[it.id]
                it.favorited = homeData.favorited
                it.favorites_count = homeData.favorites_count
                it.comments_count = homeData.comments_count
                // The followed flag is copied only when the shown item has an author.
                it.author?.followed = homeData.author.followed
            }
        }
        // Redraws every row, since any number of items may have changed.
        adapter.notifyDataSetChanged()
    }

    override fun onStop() {
        super.onStop()
        // A running refresh is closed. Otherwise a running load-more is undone: for example, page
        // 3 loading becomes page 2, so the next load-more asks for page 3 again.
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }

    override fun onDestroy() {
        // 取消注册广播接收器
        if (::myBroadcastReceiver.isInitialized) {
            activity?.unregisterReceiver(myBroadcastReceiver)
        }
        // Stops EventBus deliveries to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
