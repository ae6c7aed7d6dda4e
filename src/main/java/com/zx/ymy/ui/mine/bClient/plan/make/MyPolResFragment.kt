/*
 * Shows a paged, refreshable list of the user's own resources of one type, and hands a chosen
 * resource to the host as a JSON string through resCallBack. Pull-to-refresh resets page to 1 and
 * calls initData, while load-more increments page and calls it again. initData sends page, size,
 * type, search text and city code, then replaces the rows for page 1 or appends them for later
 * pages. refreshData and refreshDataWihtCityCode only store the search word or city code and
 * trigger a refresh, so each later page reuses them. An empty first page shows a prompt that opens
 * AddResourceActivity, and an OK result from it reloads the list.
 */
package com.zx.ymy.ui.mine.bClient.plan.make

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zx.ymy.R
import com.zx.ymy.adapter.PolResSelectAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.Resource
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ResourceApi
import com.zx.ymy.ui.mine.bClient.distribution.other.AddResourceActivity
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils

/**
 * resCallBack may be null, in which case taps and room checks build the JSON but report nothing.
 */
class MyPolResFragment(var type: String, var code: String, var resCallBack:((resource:String)->Unit)?) : BaseFragment() {
    companion object {
        /**
         * Matched in onActivityResult so that only a return from the add-resource screen triggers
         * a reload.
         */
        const val RequestCode = 1020
    }

    /**
     * One-based page counter, shared by the refresh and load-more listeners and stepped back when
     * a later page fails.
     */
    private var page = 1
    private var size = 10
    private var q = ""//搜索内容
    /**
     * Seeded from the constructor's code in initView and replaced by refreshDataWihtCityCode.
     */
    private var city_code = ""//城市选择

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_pol_res, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initView creates the lateinit adapter, which initData and initListener
        // both use, so calling either first would throw.
        initView()
        initData()
        initListener()
    }

    private lateinit var adapter: PolResSelectAdapter

    private fun initView() {
        city_code = code
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).run {
            layoutManager = LinearLayoutManager(mBaseContext)
            this@MyPolResFragment.adapter = PolResSelectAdapter(R.layout.item_pol_res_select)
            this@MyPolResFragment.adapter.setEnableLoadMore(true)
            this@run.adapter = this@MyPolResFragment.adapter
        }
    }

    /**
     * requireView throws if this is called before the view exists or after it is destroyed.
     */
    fun refreshData(word: String) {
        q = word
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    fun refreshDataWihtCityCode(code:String){
        city_code = code
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    private fun initData() {
        runRx(
            NetWorkHelper.instance().createApi(ResourceApi::class.java)
                .getMyResList(page, size, type, q, city_code, ""), { it: PageInfoModel<ResData>? ->
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // A null body only stops the refresh spinner and leaves the list as it was.
                if (it != null) {
                    val lastPage = it.lastPage
                    val dataList = it.data
                    when (page) {
                        1 -> {
                            // A null or empty first page clears the list and shows the
                            // add-resource prompt instead of rows.
                            if (dataList == null || dataList.isEmpty()) {
                                emptyData()
                            } else {
                                adapter.setNewData(it.data)
                            }
                        }
                        else -> {
                            adapter.addData(it.data)
                            adapter.loadMoreComplete()
                        }
                    }
                    // With lastPage 3, loading page 3 ends load-more. A single-page result ends it
                    // on page 1.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            }, {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // Only a failed first page clears the list; a failed later page leaves the loaded
                // rows in place, releases the load-more footer and steps page back for a retry.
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
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnRefreshListener {
                page = 1
                initData()
            }

        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, requireView().findViewById<RecyclerView>(R.id.mRecycleView))

        adapter.setOnItemClickListener { adapter, view, position ->
            adapter.data[position].let {
                // Every row in this adapter is treated as ResData, and the cast throws otherwise.
                it as ResData
                // A plain row tap reports the resource with an empty room list. The cover image is
                // passed through MyUtils.NoEmptyString here, unlike in the room callback.
                val resource = Resource(
                    MyUtils.NoEmptyString(it.cover_image),
                    it.description, it.id, ArrayList(),
                    it.price.toString(), "", it.title, it.type
                )
                resCallBack?.invoke(GsonUtils.toJson(resource))
            }
        }

        // Reports the hotel together with only its checked rooms
        adapter.setSelectCheckButtonCallBack { parentPosition, childPosition ->
            adapter.data[parentPosition].let {
                it as ResData
                val rooms = it.rooms
                // A hotel without rooms reports nothing. For rooms A checked and B unchecked, only
                // A is sent.
                if (rooms != null && rooms.isNotEmpty()) {
                    val res = ArrayList<HotelRoomModel>()
                    for (room in rooms) {
                        if (room.checked) {
                            // Each checked room is stamped with the hotel id before it is
                            // serialized. Because the room objects are the adapter's own, the
                            // stamp stays on them.
                            room.hotel_id = it.id.toString()
                            res.add(room)
                        }
                    }
                    val resource = Resource(
                        it.cover_image,
                        it.description, it.id, res,
                        it.price.toString(), "", it.title, it.type
                    )
                    resCallBack?.invoke(GsonUtils.toJson(resource))
                }
            }
        }
    }

    private fun emptyData() {
        // Old rows are cleared first so that the empty view can take their place.
        adapter.setNewData(null)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).let {
            val emptyView = ListEmptyView(
                it as ViewGroup,
                "暂无数据"
            ).root
            emptyView.findViewById<TextView>(R.id.empty_title).run {
                SpanUtils.with(this)
                    .append("暂无公共资源相关内容，\n您可以")
                    .append("去添加")
                    .setForegroundColor(ContextCompat.getColor(mBaseContext, R.color.colorAccent))
                    .setUnderline()
                    .create()

                // Opens AddResourceActivity for the current type with isAdd 2. Its result comes
                // back under RequestCode.
                this.setOnClickListener {
                    this@MyPolResFragment.startActivityForResult(
                        Intent(mBaseContext, AddResourceActivity::class.java)
                            .putExtra("resType", type).putExtra("isAdd", 2), RequestCode
                    )
                }
            }
            adapter.setEmptyView(emptyView)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, or without RESULT_OK, leave the list unchanged.
        if (requestCode == RequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
            }
        }
    }
}
