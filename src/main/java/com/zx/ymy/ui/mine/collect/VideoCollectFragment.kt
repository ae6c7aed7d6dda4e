/*
 * Shows the user's collected videos in a two-column staggered grid with pull-to-refresh and paged
 * load-more, fetched from TravelReleaseApi. The view is inflated once and reused, and setup runs a
 * single time. Refresh resets page to 1 and load-more increments it. getVideoList then replaces or
 * appends the adapter data, and on failure it moves page back. Tapping an item opens
 * TikTokActivity with the loaded list serialized; tapping the collect control asks for
 * confirmation, and once the server call succeeds the item is removed locally.
 */
package com.zx.ymy.ui.mine.collect

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.MyVideoCollectAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.HomeData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.home.video.TikTokActivity
import com.zx.ymy.ui.mine.cClient.myVideo.VideoPlayerActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView

import kotlinx.android.synthetic.main.fragment_video_collect.*

class VideoCollectFragment : BaseFragment() {
    // Created in initView; onStop and every listener read it.
    private lateinit var adapter: MyVideoCollectAdapter
    // Cached root view, so onCreateView returns the same hierarchy when the fragment's view is
    // created again.
    private var mView: View? = null
    // One-based number of the page most recently requested; the failure paths roll it back.
    private var page = 1
    // Item width sent with each list request; initView replaces it with half the screen width
    // minus 40, e.g. (1080 - 40) / 2 = 520.
    private var width = 300
    // Cleared on the first onViewCreated so that later calls on the cached view do not add a
    // second divider or set the listeners again.
    private var flag = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_video_collect, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mView != null && flag) {
            flag = false
            initView()
            initData()
            initListener()
        }
    }

    private fun initView() {
        // Two vertical columns with staggered heights.
        mRecycleView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecycleView.addItemDecoration(
            ItemDivider()
                .setDividerWith(SizeUtils.dp2px(10f))
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.white))
        )
        adapter = MyVideoCollectAdapter(R.layout.item_my_video)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        width = (ScreenUtils.getScreenWidth() - 40) / 2
        // Starts the refresh animation; the refresh listener set in initListener loads the first
        // page.
        mRefreshLayout.autoRefresh()
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            // A refresh always reloads from the first page and replaces the list.
            page = 1
            getVideoList()
        }
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Incremented before the request; if it fails, getVideoList decrements it so the same
            // page is retried.
            page++
            getVideoList()
        }, mRecycleView)
        adapter.setOnItemChildClickListener { adapter, view, i ->
            val data = adapter.data[i] as HomeData
            when (view.id) {
                com.zx.zsh.R.id.mLinearCollect ->//取消收藏
                    collectVideo(data, i)
            }
        }
        adapter.setOnItemClickListener { adapter, view, i ->
            val data = adapter.data[i] as HomeData
            // The whole loaded list goes over as JSON with the tapped index, and page + 1 is the
            // next page to fetch. After pages 1 and 2 have loaded, page is 2, so 3 is sent.
            startActivity(
                Intent(mBaseContext, TikTokActivity::class.java)
                    .putExtra("data", GsonUtils.toJson(adapter.data))
                    .putExtra("isAllVideo", true)
                    .putExtra("type", 3)//视频收藏列表
                    .putExtra("index", i)
                    .putExtra("page", (page + 1))
                    .putExtra("city_code", "")//区县code
                    .putExtra("videoId", data.id)
            )
        }
    }

    private fun getVideoList() {
        runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
            .myVideoCollectList(page, width), {
            // Ends the refresh indicator whether this was a refresh or a load-more.
            mRefreshLayout.finishRefresh()
            it?.let { model ->
                val total = model.lastPage
                // The first page replaces the data; an empty first page shows the empty view with
                // the collect image.
                if (page == 1) {
                    if (model.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(mRecycleView, "暂无收藏视频", R.mipmap.collect_default).root
                    } else {
                        adapter.setNewData(model.data)
                    }
                } else {
                    adapter.addData(model.data)
                    adapter.loadMoreComplete()
                }
                // Ends load-more once the current page reaches lastPage. With lastPage 3 and page
                // 3, no further request is made.
                if (page >= total) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            mRefreshLayout.finishRefresh()
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                // Undoes the increment from the load-more listener, so the next attempt asks for
                // the same page.
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    // Does nothing for null data; otherwise cancellation waits for the user to confirm in the
    // dialog.
    private fun collectVideo(videoData: HomeData?, position: Int) {
        if (null == videoData) return
        XPopup.Builder(mBaseContext)
            .asCustom(
                CenterSureDialog(
                    mBaseContext,
                    "确认取消收藏？",
                    "",
                    ""
                )
                    .callBack {
                        //取消收藏
                        runRxLoading(
                            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelCollectVideo(videoData.id),
                            {
                                val data = adapter.data as MutableList<HomeData>
                                // Removes by the position captured at click time, only after the
                                // server confirms the cancellation.
                                data.removeAt(position)
                                adapter.notifyItemRemoved(position)
                                // When the last item is removed, the empty view is shown without
                                // an image.
                                if (data.size == 0) {
                                    adapter.emptyView = ListEmptyView(mRecycleView, "暂无收藏视频").root
                                }
                            },
                        )
                    }
            )
            .show()
    }

    private fun getVideoDetail(id: Int) {
        // Fetches the video detail, then opens the player with the id returned by the server.
        runRxLoading(
            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).getVideoDetail(id)
            , {
                startActivity(
                    Intent(mBaseContext, VideoPlayerActivity::class.java)
                        .putExtra("id", it?.id)
                )
            }
        )
    }

    private fun initData() {

    }

    override fun onStop() {
        super.onStop()
        // Stopping ends a running refresh. A load-more still in progress is treated as not done,
        // so page is rolled back and the next load-more requests it again.
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }
}
