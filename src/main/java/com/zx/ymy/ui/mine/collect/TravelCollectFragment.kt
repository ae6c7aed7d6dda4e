/*
 * Shows the user's collected travel notes as a paged list with pull-to-refresh, load-more, like
 * toggling and removal from the collection. Setup runs once from onViewCreated: it registers a
 * broadcast receiver, builds the adapter, wires the listeners and starts an automatic refresh.
 * Refresh and load-more both call getTravels, which either replaces or appends adapter data
 * depending on the shared page counter. Request failures and onStop step that counter back so the
 * next load-more asks for the same page again. An "action.update.travel" broadcast triggers the
 * same refresh path.
 */
package com.zx.ymy.ui.mine.collect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zx.ymy.R
import com.zx.ymy.adapter.MyTravelNotesCollectAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.CollectData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.home.TravelCommentActivity
import com.zx.ymy.ui.home.TravelNotesDetailActivity
import com.zx.ymy.util.ListEmptyView

class TravelCollectFragment : BaseFragment() {

    /**
     * Cached root view: onCreateView inflates only once and returns the same view afterwards, so
     * the list and adapter survive view recreation.
     */
    private var mView: View? = null
    /**
     * 1-based number of the page last requested; refresh sets it to 1, load-more adds 1, and
     * failures or interrupted loads subtract 1.
     */
    private var page = 1
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    private lateinit var adapter: MyTravelNotesCollectAdapter
    /**
     * Guards the one-time setup, since onViewCreated can run again with the cached view; repeating
     * it would register a second receiver and rebuild the adapter.
     */
    private var flag = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_travel_collect, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mView != null) {
            if (flag) {
                flag = false
                registerBroadcast()
                initView()
                initData()
                initListener()
            }
        }
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(mBaseContext)
        adapter = MyTravelNotesCollectAdapter(R.layout.item_travel_collect)
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        // The first load is not called directly; it comes from this refresh reaching the
        // OnRefreshListener set in initListener.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()


    }

    private fun getTravels() {
        // Sends the current page and a width derived from the screen width; both callbacks end the
        // refresh header first.
        runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).myTravelCollectList(page, mBaseContext.getScreenWidth() - 60), onSuccess = {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            if (it != null) {
                val lastPage = it.lastPage
                // Page 1 replaces the list, and a null or empty result clears it and shows the
                // empty view; later pages are appended and the load-more state is reset.
                if (page == 1) {
                    if (it.data == null || it.data?.isEmpty() ?: true) {
                        adapter.setNewData(null)
                        adapter.setEmptyView(ListEmptyView(requireView().findViewById(R.id.mRecycleView) as ViewGroup, "暂无收藏游记/攻略", R.mipmap.collect_default).root)
                    } else {
                        adapter.setNewData(it.data)
                    }
                } else {
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // For example, with lastPage 3, once page 3 arrives loadMoreEnd stops further
                // load-more requests.
                if (page >= lastPage) {
                    adapter.loadMoreEnd()
                }
            }
        }, onFailure = {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                // A failed later page rolls the counter back, so the next load-more retries the
                // same page.
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull-to-refresh always restarts from the first page.
                page = 1
                getTravels()
            }
        })
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page += 1
                getTravels()
            }
        }, requireView().findViewById<RecyclerView>(R.id.mRecycleView))
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val travelData = adapter.data[position] as CollectData
            // Child clicks dispatch on the tapped view's id; any other id does nothing.
            when (view?.id) {
                R.id.mLinearPraise -> {
                    travelPraise(travelData, position)
                }
                com.zx.zsh.R.id.mLinearCollect -> {
                    travelCollect(travelData, position)
                }
                com.zx.zsh.R.id.mLinearComment -> {
                    ActivityUtils.startActivity(Intent(mBaseContext, TravelCommentActivity::class.java).putExtra("id", travelData.id))
                }
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            var travelData = adapter.data[position] as CollectData
            ActivityUtils.startActivity(Intent(mBaseContext, TravelNotesDetailActivity::class.java).putExtra("id", travelData.id))
        }

    }

    private fun travelPraise(travelData: CollectData, position: Int) {
        // A voted value of 1 is treated as liked and 0 as not liked; any other value sends no
        // request. The item is changed in place only after the server call succeeds.
        if (travelData.voted == 1) {
            runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelTravelPraise(travelData.id), onSuccess = {
                travelData.voted = 0
                if (travelData.votes_count > 0) {
                    // Keeps the count from going below zero when un-liking.
                    travelData.votes_count = travelData.votes_count - 1
                } else {
                    travelData.votes_count = 0
                }
                adapter.notifyItemChanged(position)

            })
        } else if (travelData.voted == 0) {
            runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).travelPraise(travelData.id), onSuccess = {
                travelData.voted = 1
                travelData.votes_count = travelData.votes_count + 1
                adapter.notifyItemChanged(position)

            })
        }
    }

    private fun travelCollect(travelData: CollectData, position: Int) {
        // The collection is removed only after the user confirms in the dialog.
        XPopup.Builder(mBaseContext).asCustom(CenterSureDialog(mBaseContext, "确认取消收藏？", "", "").callBack {
            runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelTravelCollect(travelData.id), onSuccess = {
                val data = adapter.data as MutableList<CollectData>
                data.removeAt(position)
                adapter.notifyDataSetChanged()
                if (data.size == 0) {
                    adapter.setEmptyView(ListEmptyView(requireView().findViewById(R.id.mRecycleView) as ViewGroup, "暂无收藏游记/攻略").root)
                }
            })
        }).show()
    }

    override fun onStop() {
        super.onStop()
        // On stop, a running refresh is ended. Otherwise a pending load-more has its page rolled
        // back and is marked complete, so the next load-more asks for that page again.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
        }else{
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // Any received intent refreshes the list from page 1, through the refresh
                // listener.
                mView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.autoRefresh()

            }
        }
    }

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.update.travel")
        // Registered on mBaseContext; it is unregistered from the same context in onDestroy.
        mBaseContext.registerReceiver(myBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        // The receiver is null only if the one-time setup never ran, in which case there is
        // nothing to unregister.
        if (myBroadcastReceiver != null) {
            mBaseContext.unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }


    private fun initData() {

    }
}
