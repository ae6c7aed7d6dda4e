/*
 * Shows one user's travel notes as a paged list that loads more as the user scrolls, and opens a
 * note's detail screen on tap. Nothing is fetched when the view is built; the first request runs
 * only when an EventBus message equal to action arrives while the list is empty. getTravels reads
 * the shared page counter, which the load-more listener raises before each call and the error path
 * steps back, and each response's lastPage decides when load-more ends. initView must run before
 * initListener, because the listener setup uses the adapter that initView creates.
 */
package com.zx.ymy.ui.mine.bClient.store

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.StoreTravelAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.TravelData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.home.TravelNotesDetailActivity
import com.zx.ymy.util.ListEmptyView

import kotlinx.android.synthetic.main.fragment_travel.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TravelFragment(userId: Int = 0) : BaseFragment() {
    // Kept in the arguments, which the system hands back when it restores the fragment through the
    // no-argument constructor.
    init { arguments = Bundle().apply { putInt("userId", userId) } }
    /**
     * Read from the arguments on each access, so it depends on the bundle set in init;
     * requireArguments throws if no arguments are set, and getInt gives 0 for a missing key.
     */
    private val userId get() = requireArguments().getInt("userId")


    companion object {
        const val action = "action.request.TravelFragment"
    }

    private lateinit var adapter: StoreTravelAdapter
    /**
     * One-based page for the next request, shared by getTravels, the load-more listener and the
     * error handler.
     */
    private var page: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_travel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so the subscription lives as long as
        // the view and a rebuilt view registers again.
        EventBus.getDefault().register(this)
        initView()
        initListener()
    }

    private fun initView() {
        mRecycleViewStore.layoutManager = LinearLayoutManager(mBaseContext)
        adapter = StoreTravelAdapter(R.layout.item_store_travel)
        adapter.setEnableLoadMore(true)
        mRecycleViewStore.adapter = adapter
    }

    private fun initData() {
        getTravels()
    }

    private fun getTravels(){
        // Requests the current page for userId; the third argument is 100dp converted to pixels on
        // this device.
        runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).myOtherUserTravelList(userId,page,SizeUtils.dp2px(100F)), {
            // A null result leaves the list and the load-more state unchanged.
            it ?: return@runRx

            val lastPage = it.lastPage
            if (page == 1) {
                val data = it.data
                if (data.isNullOrEmpty()) {
                    adapter?.setNewData(null)
                    adapter?.emptyView = ListEmptyView(mRecycleViewStore, "暂无笔记/攻略", R.mipmap.img_empty_content, 0, true).root

                } else {
                    adapter?.setNewData(it.data)
                }
            } else {
                adapter?.addData(it.data)
                adapter?.loadMoreComplete()
            }
            // With lastPage 3, the request made after the second load-more has page 3, so
            // load-more ends there; an empty first page with lastPage 0 ends it at once.
            if (page >= lastPage) {
                adapter?.loadMoreEnd()
            }

        },{
            // A failed first page clears the list. A failed later page steps page back and calls
            // loadMoreComplete.
            if (page == 1) {
                adapter?.setNewData(null)
            } else {
                page--
                adapter?.loadMoreComplete()
            }
        })

    }

    private fun initListener() {
        adapter.setOnLoadMoreListener({
            page += 1
            getTravels()
        }, mRecycleViewStore)
        adapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.data[position] as TravelData
            ActivityUtils.startActivity(
                Intent(mBaseContext, TravelNotesDetailActivity::class.java)
                    .putExtra("id", info.id)
            )
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestData(actionMsg: String) {
        if (actionMsg == action) {
            // Loads only when the list is empty, so repeated messages don't reload data already
            // shown.
            if (adapter.data.isNullOrEmpty()) {
                initData()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
