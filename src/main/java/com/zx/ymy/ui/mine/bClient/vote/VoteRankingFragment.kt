/*
 * Shows the vote entries of the activity held in VoteProjectActivity.votenumf as a two-column
 * staggered grid, loaded ten per page through HomeApi.getVoteMembers with the "heat" sort key.
 * initData fetches one page using the shared page, keyword and type fields. keywordSearch,
 * typeSearch, the load-more listener and the broadcast receiver each set page and then call
 * initData. Tapping an item records currentPosition and opens a detail screen with request code
 * 2001, and tapping the vote button records it and calls addvote. Both the vote response and a
 * RESULT_OK from the detail screen raise that entry's heat locally and may swap it with an earlier
 * entry, so currentPosition must be set before either runs.
 */
package com.zx.ymy.ui.mine.bClient.vote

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
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.VoteAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.dialog.VoteSucceedDialog
import com.zx.ymy.entity.VoteMemberList
import com.zx.ymy.entity.VoteSucceedData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.home.TravelNotesDetailActivity
import com.zx.ymy.ui.mine.cClient.myVideo.VideoPlayerActivity
import com.zx.ymy.util.ItemDivider

import kotlinx.android.synthetic.main.fragment_vote_ranking.view.*

import java.util.Collections

/**
 * 查看投票作品
 */
class VoteRankingFragment : BaseFragment(), View.OnClickListener{

    /**
     * Page number sent with the next request: every fresh load resets it to 1, load-more
     * increments it, and a failed later page steps it back.
     */
    private var page = 1
    /**
     * Page size; a response with fewer items than this marks the end of the list.
     */
    private var size = 10
    private lateinit var adapter: VoteAdapter
    /**
     * Keyword and type are sent with every request until replaced, and each search method changes
     * only its own field, so both filters apply together.
     */
    private var keyword: String? = null
    private var type: String? = null
    /**
     * Replaced in initView by half the screen width less 40 pixels, then sent as a request
     * parameter.
     */
    private var width = 300
    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            null -> {
            }
            else -> {
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vote_ranking, container, false)
    }

    /**
     * The adapter must exist before initListener and initData use it, so initView runs first, and
     * the first load is a non-search load of page 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBroadcast()
        initView()
        initListener()
        page = 1
        initData(false)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initView() {
        view!!.mRecycleView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        view!!.mRecycleView.addItemDecoration(
            ItemDivider()
                .setDividerWith(SizeUtils.dp2px(10f))
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.coloreafaff))
        )
        adapter = VoteAdapter(R.layout.item_vote_ranking)
        adapter.setEnableLoadMore(true)
        view!!.mRecycleView.adapter = adapter
        // Example: a 1080-pixel-wide screen gives (1080 - 40) / 2 = 520.
        width = (ScreenUtils.getScreenWidth() - 40) / 2

    }

    /**
     * isSearch only chooses which empty-state image appears when page 1 comes back empty;
     * keywordSearch passes true and every other caller passes false.
     */
    private fun initData(isSearch: Boolean) {
        val homeApi = NetWorkHelper.instance().createApi(HomeApi::class.java)
        val request = homeApi.getVoteMembers(
            VoteProjectActivity.votenumf,
            page,
            size,
            "heat",
            keyword,
            type,
            width
        )
        runRx(request, { it: VoteMemberList? ->
            if (it == null) return@runRx
            // Page 1 replaces the list and toggles the empty-state view, while later pages append
            // and end the loading spinner.
            if (page == 1) {
                if (it.data.isNullOrEmpty()) {
                    adapter.setNewData(null)
                    if (isSearch) {
                        view!!.mRlnodata.visibility = View.VISIBLE
                        view!!.mIvNoData.setBackgroundResource(R.mipmap.no_data_search)
                    } else {
                        view!!.mRlnodata.visibility = View.VISIBLE
                        view!!.mIvNoData.setBackgroundResource(R.mipmap.no_data_icon)
                    }
                } else {
                    view!!.mRlnodata.visibility = View.GONE
                    adapter.setNewData(it.data)
                }
            } else {
                adapter.addData(it.data)
                adapter.loadMoreComplete()
            }
            // Example: with size 10, a page of 7 items means there is nothing further, so
            // load-more is ended.
            if (size > it.data.size) {
                adapter.loadMoreEnd()
            }
        }, {
            // On failure, page 1 clears the list. A failed later page stops the spinner and steps
            // the page counter back, so the next load-more asks for the same page again.
            adapter.loadMoreComplete()
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                page--
            }
        })
    }

    /**
     * Casts a vote for the entry with this id. On success it shows the returned score in a dialog
     * and applies the vote to the loaded list without reloading, using the currentPosition set by
     * the child-click listener.
     */
    private fun addvote(memberId: Int) {
        val homeApi = NetWorkHelper.instance().createApi(HomeApi::class.java)
        val request = homeApi.addvote(
            VoteProjectActivity.votenumf, memberId
        )
        runRx(request, { it: VoteSucceedData? ->
            if (it == null) {
                return@runRx
            } else {
                XPopup.Builder(mBaseContext).asCustom(
                    VoteSucceedDialog(
                        mBaseContext,
                        it.score
                    )
                ).show()
                // Finds the first entry whose heat equals this entry's heat before the vote, and
                // falls back to the entry directly above when the lookup gives -1. Example: with
                // heats 9, 7, 7, 5 and a vote on index 2, the lookup gives index 1. The heat
                // becomes 8, and since 7 < 8, indexes 1 and 2 swap places and sort values.
                var previousPostion = getpreviousPostion(
                    adapter.data[currentPosition].heat,
                    adapter.data.size - 1
                )
                if (previousPostion == -1) {
                    previousPostion = currentPosition - 1
                }
                adapter.data[currentPosition].is_vote = 1
                adapter.data[currentPosition].heat += 1
                // The top entry has nothing above it, so only that entry is redrawn.
                if (currentPosition > 0) {
                    if (adapter.data[previousPostion].heat < adapter.data[currentPosition].heat) {
                        // The sort values are swapped along with the items, so each position keeps
                        // its own rank number.
                        val xs = adapter.data[currentPosition].sort
                        adapter.data[currentPosition].sort = adapter.data[previousPostion].sort
                        adapter.data[previousPostion].sort = xs
                        Collections.swap(adapter.data, previousPostion, currentPosition)
                    }
                    adapter.notifyItemChanged(previousPostion)
                }
                adapter.notifyItemChanged(currentPosition)
            }
        }, {

        })
    }

    //获取前一个位置
    private fun getpreviousPostion(heat: Int, size: Int): Int {
        // Scans indexes 0 through size inclusive, so callers pass the last index rather than the
        // count; an empty list gives -1 and returns -1 at once.
        if (size >= 0) {
            for (i in 0..size) {
                if (adapter.data[i].heat == heat) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Index of the last tapped item or vote button, read by addvote and onActivityResult; it is -1
     * until the first tap.
     */
    private var currentPosition = -1
    private fun initListener() {
        adapter.setOnLoadMoreListener(
            {
                // The page is advanced before the request, and the failure callback in initData
                // steps it back.
                page++
                initData(false)
            }, view!!.mRecycleView
        )

        // Short videos open VideoPlayerActivity and all other types open
        // TravelNotesDetailActivity, both with request code 2001, which onActivityResult checks.
        // Both screens receive the participate id as id and voteid and the entry id as activityid.
        adapter.setOnItemClickListener { _, _, position ->
            currentPosition = position
            adapter.data[position].let {
                if (it.type == "short-video") {
                    this.startActivityForResult(
                        Intent(
                            mBaseContext,
                            VideoPlayerActivity::class.java
                        )
                            .putExtra("video", "")
                            .putExtra("id", it.participate.id)
                            .putExtra("vote", 1)
                            .putExtra("votecount", it.heat)
                            .putExtra("voteid", it.participate.id)
                            .putExtra("activityid", it.id)
                            .putExtra("is_vote", it.is_vote)
                            .putExtra("cover_path", VoteProjectActivity.votenumf),2001
                    )
                } else {
                    this.startActivityForResult(
                        Intent(
                            mBaseContext, TravelNotesDetailActivity::class.java
                        )
                            .putExtra("id", it.participate.id)
                            .putExtra("vote", 1)
                            .putExtra("votecount", it.heat)
                            .putExtra("voteid", it.participate.id)
                            .putExtra("activityid", it.id)
                            .putExtra("is_vote", it.is_vote)
                            .putExtra("cover_path", VoteProjectActivity.votenumf),2001
                    )
                }
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            currentPosition = position
            adapter.data[position].let {
                when (view?.id) {
                    R.id.mTextVoteBtn -> {
                        // The entry id, not the participate id, is sent as the member id.
                        addvote(it.id)
                    }
                }
            }
        }
    }

    /**
     * Starts a new search from page 1, keeping the current type filter.
     */
    fun keywordSearch(keywordv: String?) {
        keyword = keywordv
        page = 1
        initData(true)
    }

    /**
     * Restarts from page 1 with the new type, keeping the current keyword.
     */
    fun typeSearch(types: String?) {
        type = types
        page = 1
        initData(false)
    }


    interface OnBottomListener {
        fun onBottom()
    }
    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        // Registered on the host activity when the view is created and unregistered in onDestroy.
        val intentFilter = IntentFilter("action.update.vote.data")
        activity?.registerReceiver(myBroadcastReceiver, intentFilter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                // An entry already marked as voted is left alone, so a vote already applied by
                // addvote is not counted twice. Otherwise the same local heat increase and swap as
                // in addvote is applied.
                if (adapter.data[currentPosition].is_vote == 1) {
                    return
                }
                val heat = adapter.data[currentPosition].heat
                var previousPostion = getpreviousPostion(heat, adapter.data.size - 1)
                if (previousPostion == -1) {
                    previousPostion = currentPosition - 1
                }
                adapter.data[currentPosition].is_vote = 1
                adapter.data[currentPosition].heat += 1
                if (currentPosition > 0) {
                    if (adapter.data[previousPostion].heat < adapter.data[currentPosition].heat) {
                        val xs = adapter.data[currentPosition].sort
                        adapter.data[currentPosition].sort = adapter.data[previousPostion].sort
                        adapter.data[previousPostion].sort = xs
                        Collections.swap(adapter.data, previousPostion, currentPosition)
                    }
                    adapter.notifyItemChanged(previousPostion)
                }
                adapter.notifyItemChanged(currentPosition)
            }
        }
    }
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        /**
         * Any non-null broadcast with this action reloads page 1 with the current keyword and
         * type.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            page = 1
            initData(false)
        }
    }

    override fun onDestroy() {
        if (myBroadcastReceiver != null) {
            activity?.unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }
}
