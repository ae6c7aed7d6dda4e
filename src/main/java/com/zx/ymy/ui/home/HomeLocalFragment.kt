/*
 * Shows a two-column staggered feed of local home items for the current city code, with
 * pull-to-refresh and load-more sharing one page counter. On view creation it registers with
 * EventBus and a broadcast receiver, builds the list, requests the vote activity, and attaches
 * listeners. The vote activity can show a one-time popup and a banner header. Each initData result
 * either replaces or appends adapter data and decides when load-more ends. Failures and onStop
 * roll the counter back, EventBus events patch items in place, and the broadcast restarts the feed
 * from page 1.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.HomeAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.MyApplication
import com.zx.ymy.dialog.VoteAcitivityNewsDialog
import com.zx.ymy.entity.HomeData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.home.video.TikTokActivity
import com.zx.ymy.ui.mainFragment.HomeFragment
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_home_local.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeLocalFragment : BaseFragment() {
    /**
     * One-based page index shared by refresh, load-more, error handling and onStop; it is raised
     * before a load-more request and lowered again when that request fails or is cut off, so the
     * next attempt asks for the same page.
     */
    private var page = 1
    private var size = 10

    /**
     * Sent to getHomeLocal as its width argument; stays 300 until initView sets it from the screen
     * width.
     */
    private var width = 300
    private lateinit var adapter: HomeAdapter

    private var headerView: View? = null
    private var mImageVoteEnter: ImageView? = null

    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_local, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration only happens if not already registered, because unregistering waits until
        // onDestroy and the view can be created again before that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        registerBroadcast()
        initView()
        initListener()
    }

    private fun initView() {
        mRecycleView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecycleView.addItemDecoration(
            ItemDivider()
                .setDividerWith(SizeUtils.dp2px(10f))
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.colorF8F8F8))
        )
        adapter = HomeAdapter(R.layout.item_home)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        // Half the screen width after taking off 40 px: a 1080 px screen gives (1080 - 40) / 2 =
        // 520.
        width = (ScreenUtils.getScreenWidth() - 40) / 2

        checkVoteActivity()

        headerView = LayoutInflater.from(mRecycleView.context)
            .inflate(R.layout.header_image, mRecycleView, false)
        mImageVoteEnter = headerView?.findViewById(R.id.mImageVoteEnter)
    }

    //投票活动弹框
    internal fun voteActivitycheck(votenum: Int,cover_image:String) {
        // votealert is a flag on MyApplication, so once it is set to 1 the popup is not shown
        // again by any instance of this fragment.
        if (MyApplication.votealert == 0) {
            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(context?.let { VoteAcitivityNewsDialog(it,votenum,cover_image).setSureCallBack {
                    // A vote id of 0 or below closes the dialog without opening
                    // VoteProjectActivity.
                    if (votenum > 0) {
                        startActivity(
                            Intent(activity, VoteProjectActivity::class.java)
                                .putExtra("votenum", votenum)
                        )
                    }
                } })
                .show()
            MyApplication.votealert = 1
        }
    }

    private fun checkVoteActivity() {
        val api = NetWorkHelper.instance().createApi(HomeApi::class.java)
        runRx(api.getVoteActivitys(1, 1),
            {
                // Only the first returned activity is used; its id, popup image and home image
                // feed the dialog and the banner.
                if (it != null && (it.data?.isNotEmpty() == true)) {
                    val votenum=it.data[0].id
                    val cover_image=it.data[0].pop_image
                    voteActivitycheck(votenum,cover_image)
                    // The banner is loaded and the header added only when the header image view
                    // already exists; the placeholder shows until home_image loads, then it is
                    // centre-cropped with 4 dp rounded corners.
                    mImageVoteEnter?.let { it1 ->
                        Glide.with(it1)
                            .load(it.data[0].home_image)
                            .apply(
                                RequestOptions()
                                    .transforms(CenterCrop(),RoundedCorners(SizeUtils.dp2px(4f)))
                                    .placeholder(R.mipmap.vote_enter)
                            ).into(it1)
                        adapter.addHeaderView(headerView)
                        it1.setOnClickListener {
                            if (votenum > 0) {
                                startActivity(
                                    Intent(mBaseContext, VoteProjectActivity::class.java)
                                        .putExtra("votenum", votenum)
                                )
                            }
                        }
                    }
                }
            },
            {

            })
    }

    private fun initData() {
        val api = NetWorkHelper.instance().createApi(HomeApi::class.java)
        runRx(api.getHomeLocal(size, page,HomeFragment.getCityCode(),"",width),
            {
                // The refresh indicator is stopped before the response is examined, so it ends
                // even when the body is null.
                mRefreshLayout.finishRefresh()
                it?.let {
                    val lastPage = it.lastPage
                    // Page 1 replaces the list and scrolls to the top; an empty result clears it
                    // and shows the empty view, while later pages are appended and the load-more
                    // spinner is released.
                    if (page == 1) {
                        if (it.data?.isNotEmpty() == true) {
                            mRecycleView.scrollToPosition(0)
                            adapter.setNewData(it.data)
                        } else {
                            adapter.setNewData(null)
                            adapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                        }
                    } else {
                        adapter.addData(it.data)
                        adapter.loadMoreComplete()
                    }
                    // Load-more is closed once the current page reaches lastPage, for example page
                    // 3 of lastPage 3, and also on page 1 when the server reports a single page.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            },
            {
                mRefreshLayout.finishRefresh()
                // A failed first page empties the list; a failed later page lowers page by one so
                // the next scroll retries that page.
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
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The counter is raised before fetching, and initData reads it to choose the page to
            // request.
            page++
            initData()
        }, mRecycleView)
        // Short-video items open the video screen with the whole current list as JSON plus the
        // tapped id and city code; every other type opens the travel-notes detail screen by id.
        adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val data = baseQuickAdapter.data[position] as HomeData
            if (data.type == "short-video") {
                startActivity(
                    Intent(mBaseContext, TikTokActivity::class.java)
                        .putExtra("data", GsonUtils.toJson(baseQuickAdapter.data))
                        .putExtra("isAllVideo", false)
                        .putExtra("type", 1)
                        .putExtra("city_code", HomeFragment.getCityCode())
                        .putExtra("videoId", data.id)
                )
            } else {
                ActivityUtils.startActivity(
                    Intent(mBaseContext, TravelNotesDetailActivity::class.java)
                        .putExtra("id", data.id)
                )
            }
        }
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val data = baseQuickAdapter.data[position] as HomeData
            when (view?.id) {
                R.id.mTextNameType -> {
                }
            }
        }
    }

    private fun registerBroadcast() {
        // Only one receiver is created per fragment instance; it is unregistered in onDestroy.
        if (myBroadcastReceiver != null) return
        myBroadcastReceiver =MyBroadcastReceiver()
        activity?.registerReceiver(myBroadcastReceiver,IntentFilter("action.update.home.data"))
    }

    /**
     * Runs on the main thread. It matches list items to sparse-array keys by id and copies the
     * favorite flag, favorite and comment counts and the author follow flag, then redraws the
     * whole list; an empty array changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemDataChange(sparseArray: SparseArray<HomeData>) {
        if (sparseArray.size() != 0) {
            adapter.data?.run {
                for (data in this) {
                    if (sparseArray.indexOfKey(data.id) >= 0) {
                        val homeData = sparseArray[data.id]
                        data.favorited = homeData.favorited
                        data.favorites_count = homeData.favorites_count
                        data.comments_count = homeData.comments_count
                        // Items without an author keep their list data and skip only the follow
                        // update.
                        data.author?.followed = homeData.author.followed
                    }
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onStop() {
        super.onStop()
        // If a refresh is in progress when the fragment stops, it is ended; otherwise an
        // unfinished load-more has its page increment undone so the same page is requested on
        // return.
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }

    /**
     * Declared inner so it can reset the fragment's page counter and start its refresh layout.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (it.action == "action.update.home.data") {
                    page = 1
                    // autoRefresh shows the refresh animation and starts the refresh listener,
                    // which requests page 1 again.
                    mRefreshLayout.autoRefresh()
                }
            }
        }
    }

    override fun onDestroy() {
        myBroadcastReceiver?.let {
            activity?.unregisterReceiver(it)
        }
        // Unregistered here to match the registration made in onViewCreated, so events stop
        // reaching a destroyed fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
