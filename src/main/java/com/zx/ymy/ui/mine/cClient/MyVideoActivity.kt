/*
 * Shows a paged list of videos from myVideoList in a two-column staggered grid, with
 * pull-to-refresh, load-more, delete, favorite toggling and opening a video in TikTokActivity.
 * Refresh sets page to 1 and load-more increments it; both then call getVideoList, which replaces
 * or appends adapter data and undoes the page change on failure. A broadcast with action
 * "action.update.my.video" triggers a refresh, and EventBus SparseArray events patch counters on
 * items already shown. The receiver and EventBus registration made in onContentCreate are both
 * released in onDestroy.
 */
package com.zx.ymy.ui.mine.cClient

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.MyVideoAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.HomeData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.home.video.TikTokActivity
import com.zx.ymy.ui.release.ReleaseVideoActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.activity_my_video.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyVideoActivity : BaseActivity(),View.OnClickListener {

    /**
     * 1-based page most recently requested; getVideoList reads it, so callers set it before
     * calling.
     */
    private var page=1
    private var myBroadcastReceiver:MyBroadcastReceiver?=null
    lateinit var adapter: MyVideoAdapter
    /**
     * Stays 300 until initView replaces it with half the screen width; it is sent with every list
     * request.
     */
    private var width=300
    /**
     * Index of the item whose delete dialog was opened, read again in the delete success callback.
     */
    var currentPosition=0

    override fun getToolbar(): Toolbar? {
        return toolbar
    }
    override fun getContentId(): Int {
        return R.layout.activity_my_video
    }

    /**
     * initView must run before initListener because adapter is lateinit and initListener attaches
     * listeners to it.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        registerBroadcast()
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background=ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text=resources.getString(R.string.my_video)
        mTextAddVideo.setOnClickListener(this)
        mRecycleView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecycleView.addItemDecoration(
            ItemDivider()
                .setDividerWith(SizeUtils.dp2px(10f))
                .setDividerColor(ContextCompat.getColor(this, R.color.white))
        )
        adapter = MyVideoAdapter(R.layout.item_my_video)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        // For a 1080 px wide screen this gives (1080 - 40) / 2 = 520.
        width=(ScreenUtils.getScreenWidth()-40)/2
        // autoRefresh drives the refresh listener set in initListener, which loads page 1.
        mRefreshLayout.autoRefresh()
    }

    private fun initData() {

    }



    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            page=1
            getVideoList()
        }
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // Incremented before the request; getVideoList's failure branch and onStop
                // decrement it again so the same page is retried.
                page++
                getVideoList()
            }

        }, mRecycleView)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            // Here adapter is the callback parameter, which shadows the field of the same name.
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val videoData= adapter.data[i] as HomeData
                when(view.id){
                    com.zx.zsh.R.id.mImageDelete ->{
                        currentPosition = i
                        XPopup.Builder(this@MyVideoActivity)
                            .asCustom(
                                CenterSureDialog(
                                    this@MyVideoActivity,
                                    "确认要删除此视频吗?",
                                    "",
                                    ""
                                ).callBack {
                                    // The list changes only after deleteVideo succeeds; cancelling
                                    // the dialog sends nothing.
                                    runRxLoading(
                                        NetWorkHelper.instance()
                                            .createApi(TravelReleaseApi::class.java)
                                            .deleteVideo(videoData.id)) { t ->
                                        showSuccess("删除成功")
                                        // With 3 items and index 1 deleted, the row is removed
                                        // locally; if it was the only item, a full refresh of page
                                        // 1 runs instead so the empty view can appear.
                                        if (adapter.data.size > 1 && currentPosition >= 0 && currentPosition < adapter.data.size) {
                                            adapter.data.removeAt(currentPosition)
                                            adapter.notifyDataSetChanged()
                                        } else {
                                            mRefreshLayout.autoRefresh()
                                        }
                                    }
                                }).show()
                    }
                    com.zx.zsh.R.id.mLinearCollect ->{//视频收藏
                        collectVideo(videoData,i)
                    }
                }

            }

        })
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Item clicks open the video player; the whole loaded list goes along as JSON,
                // with i as the starting index.
                val clickData= adapter.data[i] as HomeData
                startActivity(
                    Intent(this@MyVideoActivity, TikTokActivity::class.java)
                        .putExtra("data", GsonUtils.toJson(adapter.data))
                        .putExtra("isAllVideo", true)
                        .putExtra("type", 2)
                        .putExtra("index", i)
                        .putExtra("userId", DataStoreUtil.getUserInfo()?.id)
                        .putExtra("page", page + 1)
                        .putExtra("city_code", "")
                        .putExtra("videoId", clickData.id)
                )
            }
        })

    }

    /**
     * Page 1 either replaces the data or shows an empty view, later pages are appended, and
     * loadMoreEnd stops further paging once page reaches lastPage.
     */
    private fun getVideoList() {
        runRx(NetWorkHelper.instance()
            .createApi(TravelReleaseApi::class.java).myVideoList(page,width),
            onSuccess = {it ->
                mRefreshLayout.finishRefresh()
                if (it != null) {
                    val lastPage = it.lastPage
                    if (page == 1) {
                        // A null or empty first page clears the list and installs the "暂无视频" empty
                        // view.
                        if (it.data == null || it.data!!.isEmpty()) {
                            adapter.setNewData(null)
                            val emptyView=ListEmptyView(mRecycleView, "暂无视频")
                            adapter.setEmptyView(emptyView.root)
                        } else {
                            // Scrolls to the top before replacing the data so a refresh does not
                            // keep the old scroll offset.
                            mRecycleView.scrollToPosition(0)
                            adapter.setNewData(it.data)
                        }
                    } else {
                        adapter.addData(it.data)
                        adapter.loadMoreComplete()
                    }
                    // E.g. page 3 with lastPage 3 marks the list as complete and no more load-more
                    // requests fire.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            },
            onFailure = {
                mRefreshLayout.finishRefresh()
                if (page == 1) {
                    // A failed first page clears the list.
                    adapter.setNewData(null)
                } else {
                    // A failed later page restores the previous page number so the next load-more
                    // asks for the same page again.
                    page--
                    adapter.loadMoreComplete()
                }
            }
        )
    }

    /**
     * Toggles favorited between 1 and 0; e.g. favorited 1 with count 5 calls cancelCollectVideo
     * and after success becomes 0 with count 4. Local state changes only in the success callback,
     * and a null videoData does nothing.
     */
    internal fun collectVideo(videoData: HomeData?, position: Int) {
        if (videoData != null) {
            if (videoData.favorited == 1) {
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .cancelCollectVideo(videoData.id)) { t ->
                    videoData.favorited = 0
                    videoData.favorites_count = videoData.favorites_count - 1
                    adapter.notifyItemChanged(position)
                }
            } else {
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .collectVideo(videoData.id)) { t ->
                    videoData.favorited = 1
                    videoData.favorites_count = videoData.favorites_count + 1
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * If the screen stops during a refresh, the spinner is closed; if it stops during load-more,
     * page is rolled back and the loading footer reset, matching the failure path in getVideoList.
     */
    override fun onStop() {
        super.onStop()
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }

    }
    override fun onClick(v: View?) {
        when(v?.id){
            com.zx.zsh.R.id.mTextAddVideo ->{
                startActivity(Intent(this,ReleaseVideoActivity::class.java))
            }
        }
    }
    private fun registerBroadcast(){
        myBroadcastReceiver=MyBroadcastReceiver()
        registerReceiver(myBroadcastReceiver, IntentFilter("action.update.my.video"))
    }
    /**
     * Any non-null intent with the registered action reloads page 1 via autoRefresh.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                mRefreshLayout.autoRefresh()
            }
        }
    }

    /**
     * Receives a SparseArray keyed by video id and copies favorited, favorites_count,
     * comments_count and author follow state onto loaded items with matching ids. Items without a
     * matching key are left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemDataChange(sparseArray: SparseArray<HomeData>) {
        if (sparseArray.size() != 0) {
            if (adapter!!.data != null) {
                for (travelDetailData in adapter.data) {
                    if (sparseArray.indexOfKey(travelDetailData.id) >= 0) {
                        val data = sparseArray[travelDetailData.id]
                        travelDetailData.favorited = data.favorited
                        travelDetailData.favorites_count = data.favorites_count
                        travelDetailData.comments_count = data.comments_count
                        if (travelDetailData.author != null) {
                            travelDetailData.author.followed = data.author.followed
                        }
                    }
                }
            }
            // A full redraw because any number of rows may have changed.
            adapter.notifyDataSetChanged()
        }
    }
    /**
     * Unregisters in the reverse of onContentCreate's registration, before the base class tears
     * down.
     */
    override fun onDestroy() {
        if (myBroadcastReceiver!=null){
            unregisterReceiver(myBroadcastReceiver)
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
