/*
 * Shows the user's followed items in a two-column staggered grid with pull-to-refresh and paged
 * load-more. Pull-to-refresh resets page to 1 and load-more increments it, and both call initData,
 * which fetches that page and either replaces or appends the adapter data. page is the shared
 * cursor, and a failed or interrupted later-page load decrements it again so the same page is
 * requested next time. The first load starts from autoRefresh in initView, which reaches initData
 * through the refresh listener set in initListener. Tapping an item opens a video player for short
 * videos or a detail screen otherwise.
 */
package com.zx.ymy.ui.mine.cClient

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.HomeAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ManageLibApi
import com.zx.ymy.ui.home.TravelNotesDetailActivity
import com.zx.ymy.ui.mine.cClient.myVideo.VideoPlayerActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView

class MyAttentionActivity : BaseActivity() {

    /**
     * Page being requested; it starts at 1 and is changed only by the listeners, the error handler
     * and onStop.
     */
    private var page = 1
    private var size = 10
    /**
     * Column width sent with the follows request; initView replaces the 300 default before the
     * first fetch is triggered.
     */
    private var width = 300
    private lateinit var adapter: HomeAdapter


    override fun getContentId(): Int {
        return R.layout.activity_my_attention
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = "我的关注"
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this,R.color.white)
        // Two columns laid out vertically, with a 10dp divider between items.
        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.mRecycleView).addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(10f))
                .setDividerColor(ContextCompat.getColor(this, R.color.colorF8F8F8))
        )
        adapter = HomeAdapter(R.layout.item_home)
        adapter.setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        // Half the screen width after removing 40 pixels; for example, a 1080-pixel screen gives
        // (1080 - 40) / 2 = 520.
        width = (ScreenUtils.getScreenWidth() - 40) / 2
        // Fires the refresh listener, which sets page to 1 and loads the first page;
        // onContentCreate never calls initData directly.
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    /**
     * Requests page with the column width; each callback stops the refresh spinner before handling
     * the result.
     */
    private fun initData() {
        runRx(
            NetWorkHelper.instance().createApi(ManageLibApi::class.java).getMyFollows(page,width),
            { data: PageInfoModel<HomeData>? ->
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                if (data != null) {
                    val lastPage = data.lastPage
                    // Page 1 replaces the list and shows an empty view when there are no items;
                    // later pages are appended and the load-more footer is released.
                    if (page == 1) {
                        if (data.data == null || data.data.isEmpty()) {
                            adapter.setNewData(null)
                            adapter.emptyView = ListEmptyView(findViewById(R.id.mRecycleView), "暂无数据").root
                        } else {
                            adapter.setNewData(data.data)
                        }
                    } else {
                        adapter.addData(data.data)
                        adapter.loadMoreComplete()
                    }
                    // Stops further load-more once the last page is reached, for example page 3
                    // with lastPage 3; this also applies on page 1 when lastPage is 1 or less.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                } else {
                    // A null body clears the list and shows the empty view, whatever page was
                    // being loaded.
                    adapter.setNewData(null)
                    adapter.emptyView = ListEmptyView(findViewById(R.id.mRecycleView), "暂无数据").root
                }
            },
            { code: String? ->
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // On error, only the first page clears the list. A failed later page rolls back
                // page and releases the load-more footer, so the same page can be fetched again.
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
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            page = 1
            initData()
        }
        // Each load-more trigger advances page before fetching, which is why the failure paths
        // step it back.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            page++
            initData()
        }, findViewById(R.id.mRecycleView))
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as HomeData
            // Only the type "short-video" opens the player, with an empty "video" extra and the
            // item id; every other type opens the travel-note detail.
            if (item.type == "short-video") {
                startActivity(
                    Intent(this, VideoPlayerActivity::class.java).putExtra("video", "").putExtra(
                        "id",
                        item.id
                    )
                )
            } else {
                ActivityUtils.startActivity(
                    Intent(this, TravelNotesDetailActivity::class.java)
                        .putExtra("id", item.id)
                )
            }
        }
    }

    /**
     * Leaving the screen ends any visible refresh. Otherwise a pending load-more is treated as
     * abandoned, so page steps back and the footer is released for a retry.
     */
    override fun onStop() {
        super.onStop()
        if (findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing) {
            findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
        } else {
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }
}
