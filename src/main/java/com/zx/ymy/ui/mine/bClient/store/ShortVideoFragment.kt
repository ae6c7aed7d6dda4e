/*
 * Shows one user's short videos in a two-column staggered grid. They are fetched page by page from
 * TravelReleaseApi, with the half-screen width computed in initView. onViewCreated runs initView,
 * initData and initListener in that order. The page field is raised by load-more, read by the
 * response handler to replace or append rows, and lowered when a later page fails. Tapping a video
 * opens TikTokActivity with the whole loaded list and the next page number so playback can
 * continue from there. Two subscribers respond to events: one reloads an empty list, and one
 * copies favourite, comment and follow values from a SparseArray onto matching rows.
 */
package com.zx.ymy.ui.mine.bClient.store

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.util.containsKey
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.ShortVideoAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.HomeData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.home.video.TikTokActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShortVideoFragment(userId: Int = 0) : BaseFragment() {
    // Kept in the arguments, which the system hands back when it restores the fragment through the
    // no-argument constructor.
    init { arguments = Bundle().apply { putInt("userId", userId) } }
    /**
     * Read from the arguments on each access, so a restored instance gets the same id.
     */
    private val userId get() = requireArguments().getInt("userId")

    companion object {
        // Only a posted String equal to this constant makes requestData act.
        const val action = "action.request.ShortVideoFragment"
    }

    /**
     * Sent with every page request. It stays 300 until initView computes the half-screen value.
     */
    private var width = 300
    private lateinit var adapter: ShortVideoAdapter

    /**
     * One-based number of the page being requested. Load-more raises it before the call, and a
     * failed later page lowers it.
     */
    private var page = 1

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_short_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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
        // Must be assigned before initData and initListener, since both use this lateinit adapter.
        adapter = ShortVideoAdapter(R.layout.item_home)
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewStore).adapter = adapter
        // Half the screen width after 40 px is taken off, for example (1080 - 40) / 2 = 520.
        width = (ScreenUtils.getScreenWidth() - 40) / 2

    }

    private fun initData() {
        getVideoList()
    }

    private fun getVideoList() {
        runRx(
                NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .myOtherUserVideoList(userId, page, width),
                {
                    // A null response is ignored. The lambda parameter shadows the field, so the
                    // field is reached as this.page.
                    it?.let { page ->
                        val lastPage = page.lastPage
                        if (this.page == 1) {
                            when {
                                // An empty first page clears the rows and shows an empty view with
                                // its message, image and extra arguments.
                                page.data.isNullOrEmpty() -> {
                                    adapter.setNewData(null)
                                    adapter.emptyView = ListEmptyView(
                                            requireView().findViewById<RecyclerView>(R.id.mRecycleViewStore),
                                            "暂无视频",
                                            R.mipmap.img_empty_content,
                                            0,
                                            true
                                    ).root
                                }
                                else -> {
                                    adapter.setNewData(page.data)
                                }
                            }

                        } else {
                            adapter.addData(page.data)
                            adapter.loadMoreComplete()
                        }
                        // When the page just handled reaches lastPage (for example 2 of 2),
                        // loadMoreEnd stops further load-more callbacks.
                        if (this.page >= lastPage) {
                            adapter.loadMoreEnd()
                        }
                    }
                },
                {
                    // A failed later page is rolled back. The page counter returns to its
                    // previous value.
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
        adapter.setOnLoadMoreListener({
            // Raises the page first, so getVideoList requests the next page and the handlers see
            // its number.
            page++
            getVideoList()
        }, requireView().findViewById(R.id.mRecycleViewStore))
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as HomeData
            // The whole loaded list goes along as JSON, with the tapped position as index, so the
            // player opens on that video inside the list.
            startActivity(Intent(mBaseContext, TikTokActivity::class.java)
                    .putExtra("data", GsonUtils.toJson(adapter.data))
                    .putExtra("isAllVideo", true)
                    .putExtra("type", 2)
                    .putExtra("index", position)
                    .putExtra("userId", userId)
                    .putExtra("page", page + 1)
                    .putExtra("city_code", "")
                    .putExtra("videoId", data.id))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestData(actionMsg: String) {
        if (actionMsg == action) {
            if (adapter.data.isNullOrEmpty()) {
                initData()
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemDataChange(sparseArray: SparseArray<HomeData>) {
        // An empty array leaves the rows untouched and skips the redraw.
        if (sparseArray.size() != 0) {

            adapter.data?.forEach { homeData ->
                if (sparseArray.containsKey(homeData.id)) {
                    val homeData1 = sparseArray.get(homeData.id)
                    homeData.favorited = homeData1.favorited
                    homeData.favorites_count = homeData1.favorites_count
                    homeData.comments_count = homeData1.comments_count
                    // The follow flag is copied only when the row has an author.
                    homeData.author?.followed = homeData1.author.followed
                }
            }
            // Redraws every row, since the loop does not record which positions changed.
            adapter.notifyDataSetChanged()

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops delivery when the view is gone. The next onViewCreated registers again.
        EventBus.getDefault().unregister(this)
    }
}
