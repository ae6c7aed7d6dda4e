/*
 * Shows the signed-in user's own travel notes in a paged list with pull-to-refresh, and lets them
 * delete, edit, like, favourite or comment on each note. All loading goes through getTravels,
 * which the refresh listener and the adapter's load-more listener both call after setting page.
 * Its success and error callbacks decide whether to replace the list, append to it, or step page
 * back. A broadcast receiver is registered at creation and unregistered in onDestroy, and it
 * reloads the list whenever "action.update.travel" arrives. Like and favourite changes edit the
 * row's TravelData in place and redraw only that row.
 */
package com.zx.ymy.ui.mine.cClient

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.MyTravelNotesAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.TravelData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.home.TravelCommentActivity
import com.zx.ymy.ui.home.TravelNotesDetailActivity
import com.zx.ymy.ui.release.EditTravelActivity
import com.zx.ymy.util.ListEmptyView

/*
 *我的游记
 * */
class MyTravelNotesActivity : BaseActivity(),View.OnClickListener {


    /**
     * Only the add-note button is handled here; it opens the editor with no extras, while a title
     * tap passes an id and typeTravel to open an existing note.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.mTextAddTravel -> {
                ActivityUtils.startActivity(EditTravelActivity::class.java)
            }

        }
    }

    /**
     * Page number (starting at 1) of the most recent request. It is raised before a load-more and
     * lowered again when that load fails or is abandoned in onStop, so the next load-more asks for
     * the same page again.
     */
    private var page = 1

    private lateinit var adapter: MyTravelNotesAdapter
    /**
     * Row picked for deletion. It is saved when the confirmation dialog opens and read again in
     * the delete success callback.
     */
    var currentPosition = 0

    override fun getToolbar(): Toolbar? {
        return findViewById<Toolbar>(R.id.toolbar)
    }

    /**
     * initView must run before initListener, because initListener attaches listeners to the
     * lateinit adapter that initView creates.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
        initListener()
    }

    private fun initView() {

        ImmersionBar(R.color.colorF8F8F8)

        findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.travel_notes)
        findViewById<TextView>(R.id.mTextAddTravel).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(this)
        adapter = MyTravelNotesAdapter(R.layout.item_travel_notes)

        adapter.setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter

        // Starts the first load through the refresh listener set in initListener, which sets page
        // to 1 before calling getTravels.
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()

    }

    private fun initListener() {


        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            page = 1
            getTravels()
        }

        // page is raised before the request is sent; the error callback in getTravels lowers it
        // again if the request fails.
        adapter.setOnLoadMoreListener({
            page++
            getTravels()
        }, findViewById<RecyclerView>(R.id.mRecycleView))


        // Inside this lambda, adapter is the callback parameter, not the field, so the removal
        // below works on the list the click came from.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter!!.data[position] as TravelData

            when (view?.id) {
                R.id.mTextDelete -> {

                    currentPosition = position
                    XPopup.Builder(this@MyTravelNotesActivity)
                        .asCustom(
                            CenterSureDialog(
                                this,
                                "确认要删除此游记吗?",
                                "", ""
                            ).callBack {
                                runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).deleteTravel(data.id!!), {
                                    showSuccess("删除成功")
                                    // A row is removed locally only if at least one row would
                                    // remain and the saved position is still in range. For
                                    // example, with 3 rows, deleting index 2 leaves 2 rows.
                                    // Deleting the only row reloads the list instead, so the empty
                                    // view in getTravels is shown.
                                    if (adapter.data.size > 1 && currentPosition in 0 until adapter.data.size) {
                                        adapter.data.removeAt(currentPosition)
                                        adapter.notifyDataSetChanged()
                                    } else {
                                        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                                    }
                                })
                            }).show()
                }

                // Opens the editor for this note with its id and typeTravel 1.
                R.id.mTextTitle -> {
                    val bundle = Bundle()
                    bundle.putInt("id", data.id!!)
                    bundle.putInt("typeTravel", 1)
                    startActivity(Intent(this, EditTravelActivity::class.java).putExtras(bundle))
                }

                R.id.mLinearPraise -> {
                    travelPraise(data,position)

                }

                R.id.mLinearCollect -> {
                    travelCollect(data,position)
                }

                R.id.mLinearComment -> {
                    ActivityUtils.startActivity(
                        Intent(this, TravelCommentActivity::class.java).putExtra(
                            "id",
                            data.id
                        )
                    )
                }
            }

        }

        adapter.setOnItemClickListener { adapter, view, position ->

            val data = adapter!!.data[position] as TravelData

            ActivityUtils.startActivity(
                Intent(this, TravelNotesDetailActivity::class.java)
                    .putExtra("id", data.id)
            )

        }

    }

    /**
     * Both callbacks call finishRefresh first, so the pull-to-refresh spinner stops whether the
     * request succeeds or fails. Page 1 replaces the list, or clears it and sets the empty view if
     * no rows come back. Later pages are appended and the load-more state is completed.
     */
    private fun getTravels() {
        runRx(
            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                .myTravelList(page, getScreenWidth() - 60), {

            findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()

            it?.let { data ->
                val lastPage = data.lastPage!!
                if (page == 1){
                    if (data.data.isNullOrEmpty()){
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(findViewById<RecyclerView>(R.id.mRecycleView), "暂无游记/攻略").root
                    }else{
                        adapter.setNewData(data.data)
                    }
                }else{
                    adapter.addData(data.data)
                    adapter.loadMoreComplete()
                }

                // This check also runs on page 1. For example, if lastPage is 1, load-more is
                // switched off right after the first load; if lastPage is 3, it is switched off
                // once page 3 has arrived.
                if (page >= lastPage){
                    adapter.loadMoreEnd()
                }

            }
        }, {
            findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            // If the first page fails, the list is cleared. If a later page fails, page is stepped
            // back so the next scroll asks for the same page again.
            if (page == 1){
                adapter.setNewData(null)
            } else {
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    /** 游记点赞*/
    fun travelPraise(travelData: TravelData,position: Int){

        // Only voted values of 1 or 0 are acted on; any other value does nothing. On cancel the
        // count is lowered but never goes below 0, so a count of 0 stays 0.
        if (travelData.voted == 1) {
            runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelTravelPraise(travelData.id!!),{

                travelData.voted = 0
                if (travelData.votes_count > 0){
                    travelData.votes_count--
                }else{
                    travelData.votes_count = 0
                }
                adapter.notifyItemChanged(position)
            })

        } else if (travelData.voted == 0){
            runRxLoading(
                NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                    .travelPraise(travelData.id!!),
                {
                    travelData.voted = 1
                    travelData.votes_count++
                    adapter.notifyItemChanged(position)
                }
            )
        }

    }

    /** 游记收藏*/
    fun travelCollect(travelData: TravelData,position: Int){
        // Works like travelPraise but uses favorited and favorites_count, again clamping the count
        // at 0 when a favourite is cancelled.
        if (travelData.favorited == 1) {

            runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelTravelCollect(travelData.id!!),{

                travelData.favorited = 0

                if (travelData.favorites_count > 0){
                    travelData.favorites_count --
                }else{
                    travelData.favorites_count = 0
                }
                adapter.notifyItemChanged(position)
            })

        } else if (travelData.favorited == 0){

            runRxLoading(
                NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                    .travelCollect(travelData.id!!),
                {
                    travelData.favorited = 1
                    travelData.favorites_count++
                    adapter.notifyItemChanged(position)
                }
            )
        }
    }


    /**
     * Resets the list's loading state when the screen is left. It stops a pull-to-refresh that is
     * still running, or else it steps back a pending load-more the same way the error path does.
     */
    override fun onStop() {
        super.onStop()

        if (findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing) {
            findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()

        } else if (adapter.isLoading){
            page--
            adapter.loadMoreComplete()
        }

    }

    private fun initData() {
    }

    override fun getContentId(): Int {
        return R.layout.activity_my_travel_notes
    }


    /**
     * Stays null until registerBroadcast runs; onDestroy unregisters the receiver only if it is
     * non-null.
     */
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter("action.update.travel")
        registerReceiver(myBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        myBroadcastReceiver?.let {
            unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }

    /**
     * This is an inner class so it can reach the activity's views. Any non-null intent that
     * matches the filter reloads the list from page 1 through the refresh listener.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {

                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
            }
        }

    }
}
