/*
 * Shows a paged, pull-to-refresh list of GuideCustomResultData items fetched with
 * getMyGuideVieForOrderList, and opens a detail screen for a tapped item. page holds the page to
 * request. The refresh listener, the activity result and the broadcast receiver all lead back to
 * page 1, while load-more increments it before initData fetches it. initData then replaces or
 * appends adapter data depending on page, and ends load-more once lastPage is reached. The
 * broadcast receiver lives from onViewCreated to onDestroy.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.guide

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.AlreadyGuideVieForOrderAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_already_guide_vie_for_order_list.view.*

class AlreadyGuideVieForOrderListFragment : BaseFragment() {
    private var page: Int = 1
    private lateinit var adapter: AlreadyGuideVieForOrderAdapter

    private var myBroadcastReceiver: MyBroadcastReceiver? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_already_guide_vie_for_order_list,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBroadcast()
        initView()
        initListener()
    }

    private fun initView(){
        view!!.mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        adapter = AlreadyGuideVieForOrderAdapter(R.layout.item_require_custom_guide)
        adapter.setEnableLoadMore(true)
        view!!.mRecycleView.adapter = adapter

        // autoRefresh begins the first load through the refresh listener that initListener
        // attaches, which resets page to 1.
        view!!.mRefreshLayout.autoRefresh()
    }

    private fun initData(){

        NetWorkHelper.instance().createApi(CustomTGApi::class.java).getMyGuideVieForOrderList(page)
            .runRx({

                // The response can arrive after the view is gone; then nothing is touched, not
                // even the refresh indicator.
                val rootView = view ?: return@runRx
                rootView.mRefreshLayout.finishRefresh()
                it?:return@runRx

                val lastPage = it.lastPage

                // Page 1 replaces the list, and an empty first page shows an empty view. Later
                // pages are appended and close the load-more state.
                if (page==1){
                    if (it.data.isNullOrEmpty()){
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(view!!.mRecycleView,"暂无数据").root
                    }else{
                        adapter.setNewData(it.data)
                    }
                }else{
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // Example: with lastPage 3, loading page 3 stops further load-more calls. A first
                // page that is also the last stops them at once.
                if (page>=lastPage){
                    adapter.loadMoreEnd()
                }
            },{
                // On failure only a first-page load clears the list; a failed later page leaves
                // the loaded items in place.
                view?.mRefreshLayout?.finishRefresh()
                if (page==1){
                    adapter.setNewData(null)
                }
            })
    }

    private fun initListener(){
        view!!.mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }

        // page is incremented before the request, so initData fetches the page after the last one
        // shown.
        adapter.setOnLoadMoreListener({
            page++
            initData()
        },view!!.mRecycleView)

        adapter.setOnItemClickListener { adapter, view, position ->
            val itemData = adapter.data[position] as GuideCustomResultData

            // Items whose type_zh is "个人" open GuideVieForOrderDetailActivity and all others open
            // TravelAgencyVieForOrderDetailActivity. Both get the item as JSON under "data" and
            // its status under "type".
            if (itemData.type_zh=="个人"){
                startActivity(Intent(mBaseContext,GuideVieForOrderDetailActivity::class.java)
                    .putExtra("data", GsonUtils.toJson(itemData))
                    .putExtra("type",itemData.status))
            }else{

                startActivity(Intent(mBaseContext,TravelAgencyVieForOrderDetailActivity::class.java)
                    .putExtra("data", GsonUtils.toJson(itemData))
                    .putExtra("type",itemData.status))

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RequestCode together with RESULT_OK reloads from page 1; any other result is
        // ignored.
        if(requestCode== RequestCode&&resultCode== Activity.RESULT_OK){
            page = 1
            initData()
        }
    }

    private fun registerBroadcast(){
        myBroadcastReceiver = MyBroadcastReceiver()
        // A new receiver is created and registered each time the view is created; onDestroy
        // unregisters the one held in the field.
        mBaseContext.registerReceiver(myBroadcastReceiver,IntentFilter("action.update.viefor.refresh"))
    }

    private inner class MyBroadcastReceiver:BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!=null){
                // Any matching broadcast reloads the list from page 1 by way of autoRefresh; this
                // is skipped while the view does not exist.
                view?.mRefreshLayout?.autoRefresh()
            }
        }
    }

    override fun onDestroy() {
        // The null check covers a fragment destroyed before its view was ever created, when no
        // receiver was registered.
        if (myBroadcastReceiver!=null){
            mBaseContext.unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }

    companion object {
        const val RequestCode = 1110
    }
}
