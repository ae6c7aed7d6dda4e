/*
 * Shows a paged two-column grid of vote entries sorted by "addtime", lets the user vote on an
 * entry or open its detail screen, and reloads when a search, a type filter or an update broadcast
 * arrives. Every load goes through initData, which reads the shared page, keyword and type fields:
 * fresh loads set page to 1 first, and the load-more listener increments it first. A vote, made
 * here through addvote or reported by a detail screen returning RESULT_OK, marks the row at
 * currentPosition as voted and adds one to its heat locally instead of refetching. The broadcast
 * receiver is registered in onViewCreated and unregistered in onDestroy.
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
import com.zx.ymy.entity.VoteMemberDetail
import com.zx.ymy.entity.VoteMemberList
import com.zx.ymy.entity.VoteSucceedData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.home.TravelNotesDetailActivity
import com.zx.ymy.ui.mine.cClient.myVideo.VideoPlayerActivity
import com.zx.ymy.util.ItemDivider
import kotlinx.android.synthetic.main.fragment_vote_ranking.*

/**
 * 投票新闻
 */
class VoteNewsFragment:BaseFragment(),View.OnClickListener{

    private var isLoadMore = false

    //关键字搜索
    private var keyword: String? = null
    // Type filter sent with every request; typeSearch sets it, and it is kept across later pages.
    private var type: String? = null
    //刷新接收
    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vote_ranking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBroadcast()
        initView()
        initListener()
        // Page 1 makes initData replace the adapter contents and show the empty placeholder when
        // nothing comes back.
        page = 1
        initData(false)
    }



    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    private lateinit var adapter : VoteAdapter
    private var page = 1
    private var size = 10
    private var width = 300


    private fun initView() {
        mRecycleView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecycleView.addItemDecoration(ItemDivider()
                .setDividerWith(SizeUtils.dp2px(10f))
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.coloreafaff)))
        adapter = VoteAdapter(R.layout.item_vote_ranking)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        // Each column's width in pixels, sent with the request, for example a 1080 px screen gives
        // (1080 - 40) / 2 = 520 with integer division.
        width = (ScreenUtils.getScreenWidth()-40) / 2

    }


    // Page 1 replaces the list, and an empty page 1 shows the placeholder, using the search image
    // only when isSearch is true. Later pages append their items and finish the load-more spinner.
    private fun initData(isSearch: Boolean) {
        runRx(NetWorkHelper.instance().createApi<HomeApi>(HomeApi::class.java).getVoteMembers(VoteProjectActivity.votenumf, page, size,"addtime", keyword, type, width),
            onSuccess = { data : VoteMemberList? ->
                    if (data != null) {
                        if (page == 1) {
                            if (data.data.isNullOrEmpty()) {
                                adapter.setNewData(null)
                                if (isSearch) {
                                    mRlnodata.visibility = View.VISIBLE
                                    mIvNoData.setBackgroundResource(R.mipmap.no_data_search)
                                } else {
                                    mRlnodata.visibility = View.VISIBLE
                                    mIvNoData.setBackgroundResource(R.mipmap.no_data_icon)
                                }
                            } else {
                                mRlnodata.visibility = View.GONE
                                adapter.setNewData(data.data)
                            }
                        } else {
                            mRlnodata.visibility = View.GONE
                            adapter.addData(data.data)
                            adapter.loadMoreComplete()
                        }
                        // A page shorter than size means no more data, for example size 10 with 7
                        // items returned ends load-more. An empty first page ends it too.
                        if (size > data.data.size) {
                            adapter.loadMoreEnd()
                        }
                    }
            },
            onFailure = { _ ->
                if (page == 1) {
                    adapter.setNewData(null)
                } else {
                    // Undo the increment made before the request, so the next load-more asks for
                    // the same page again.
                    page--
                    adapter.loadMoreComplete()
                }
            })
    }


    // The vote button handler calls this right after storing currentPosition. On success it shows
    // a dialog with the returned score, then updates that row's vote flag and heat.
    private fun addvote(memberId : Int) {
        runRx(NetWorkHelper.instance().createApi<HomeApi>(HomeApi::class.java).addvote(VoteProjectActivity.votenumf, memberId),
            onSuccess = { data : VoteSucceedData? ->
                if (data != null) {
                    XPopup.Builder(mBaseContext).asCustom(
                            VoteSucceedDialog(mBaseContext, data.score)
                    ).show()

                    ((adapter.data[currentPosition] as VoteMemberDetail)).is_vote = 1
                    (adapter.data[currentPosition] as VoteMemberDetail).heat = (adapter.data[currentPosition] as VoteMemberDetail).heat+1

                    // Only the voted row is redrawn, so scroll position and the other rows are
                    // left as they are.
                    adapter.notifyItemChanged(currentPosition)
                }

            },
            onFailure = { _ ->
            })
    }


    private fun loadmore() {
        page++
        initData(false)
    }



    private fun initListener() {
        // Page is incremented before the request, which is why the failure path in initData
        // decrements it.
        adapter.setOnLoadMoreListener({
            page++
            initData(false)
        } , mRecycleView)


        // Stores the tapped position so onActivityResult can update the same row. A "short-video"
        // entry opens the video player and any other type opens the travel notes detail, both with
        // request code 2002 and the current vote state and heat.
        adapter.setOnItemClickListener { adapter, view, i ->
            currentPosition = i
            val data = adapter.data[i] as VoteMemberDetail
            if(data.type.equals("short-video")){
                startActivityForResult(Intent(mBaseContext, VideoPlayerActivity::class.java).putExtra("video","") .putExtra("id",data.participate.id) .putExtra("vote",1) .putExtra("votecount",data.heat).putExtra("voteid",data.participate.id) .putExtra("activityid",data.id).putExtra("is_vote",data.is_vote).putExtra("cover_path",VoteProjectActivity.votenumf), 2002)
            }else{

                startActivityForResult(Intent(mBaseContext, TravelNotesDetailActivity::class.java).putExtra("id",data.participate.id) .putExtra("vote",1) .putExtra("votecount",data.heat).putExtra("voteid",data.participate.id) .putExtra("activityid",data.id).putExtra("is_vote",data.is_vote).putExtra("cover_path",VoteProjectActivity.votenumf), 2002)

            }
        }

        // Only the vote button inside a row reacts, and the entry's id is sent as the member id.
        adapter.setOnItemChildClickListener  {  adapter, view, i ->
            currentPosition = i
            val data = adapter.data[i] as VoteMemberDetail
            when (view?.id) {
                R.id.mTextVoteBtn -> {
                    addvote(data.id)
                }
            }
        }


    }



    // Starts again from page 1 and passes true, so an empty result shows the search-specific
    // placeholder.
    fun keywordSearch(keywordv: String?) {
        this.keyword = keywordv
        page = 1
        initData(true)
    }

    // Also restarts from page 1, but an empty result shows the default placeholder.
    fun typeSearch(types: String?) {
        this.type = types
        page = 1
        initData(false)
    }

    private fun registerBroadcast() {
        // Returns early if a receiver already exists, so it is never registered twice.
        if (myBroadcastReceiver != null) return
        myBroadcastReceiver = MyBroadcastReceiver()
        activity?.registerReceiver(myBroadcastReceiver, IntentFilter("action.update.vote.data"))
    }

    private var currentPosition = -1
    private var isSlidingToLast = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2002 matches the request code used for both detail screens. RESULT_OK means the user
        // voted there, so the row gets the same local update as addvote.
        if(requestCode == 2002){
            if (resultCode == Activity.RESULT_OK) {
                ((adapter.data[currentPosition] as VoteMemberDetail)).is_vote = 1
                (adapter.data[currentPosition] as VoteMemberDetail).heat = (adapter.data[currentPosition] as VoteMemberDetail).heat+1
                adapter.notifyItemChanged(currentPosition)
            }
        }
    }

    //广播
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // Any non-null broadcast reloads from the first page with the current keyword and
                // type.
                page = 1
                initData(false)

            }
        }

    }



    interface OnBottomListener {
        fun onBottom()
    }

    override fun onDestroy() {
        // Unregisters only when a receiver was created, matching the guard in registerBroadcast.
        if (myBroadcastReceiver != null) {
            activity?.unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }
}
