/*
 * Shows a paged, filterable list of resources of one `type` and hands a chosen one back to the
 * host as JSON through `resCallBack`. Every reload goes through the SmartRefreshLayout:
 * `autoRefresh` fires the listener set in `initListener`, which resets `page` to 1 and calls
 * `initData`, while load-more raises `page` and calls `initData` directly. The area and price
 * dropdowns set `bizdistrictCode`, `lowestPrice` and `highestPrice`, which `initData` sends along
 * with `q`, `city_code` and `type`. `initView` must run before `initListener` and before any
 * click, since both use the lateinit adapters. The host may call `refreshData` or
 * `refreshDataWihtCityCode` only while the view exists, because `requireView` throws otherwise.
 */
package com.zx.ymy.ui.mine.bClient.plan.make

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zx.ymy.R
import com.zx.ymy.adapter.AreaChildAdapter
import com.zx.ymy.adapter.PolResSelectAdapter
import com.zx.ymy.adapter.ResPolSelectAreaAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.CityAreaData
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.Resource
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CityApi
import com.zx.ymy.net.api.ResourceApi
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils

/**
 * `type` is passed unchanged as the resource type filter of every list request, and `code` is only
 * the starting city. `resCallBack` receives a Resource serialized with Gson; when it is null,
 * selections are silently dropped.
 */
class PublicPolResFragment(
    var type: String,
    var code: String,
    var resCallBack: ((String) -> Unit)?
) : BaseFragment(),
    View.OnClickListener {
    /**
     * Holds the 1-based page last requested. Load-more raises it before the request, and a failed
     * load-more lowers it again, so the next attempt asks for the same page.
     */
    private var page = 1
    private var size = 10
    /**
     * Search word set by `refreshData`; it stays empty until the host supplies one.
     */
    private var q = ""
    private lateinit var adapter: PolResSelectAdapter
    private lateinit var areaAdapter: ResPolSelectAreaAdapter
    private lateinit var areaChildAdapter: AreaChildAdapter
    private lateinit var priceAdapter: ResPolSelectAreaAdapter
    /**
     * `areaType` and `priceType` are 1 while their dropdown is open and 0 while it is closed.
     * `onClick` resets the other flag whenever one opens, so at most one of them is 1.
     */
    private var areaType = 0
    private var priceType = 0
    /**
     * These filters stay empty until the user picks a business district or a price range. Choosing
     * the "全部" entry sets `bizdistrictCode` back to an empty string.
     */
    private var bizdistrictCode = ""
    private var lowestPrice = ""
    private var highestPrice = ""
    private var city_code = ""
    /**
     * The price listener parses these labels by their text, so their format matters. "250~450"
     * gives low 250 and high 450, "250以下" gives only a high of 250, and "750以上" gives only a low
     * of 750. The `initial` field of each item doubles as its selection marker.
     */
    private val priceList = arrayListOf(
        CityAreaData("", "", 0, "250以下"),
        CityAreaData("", "", 0, "250~450"),
        CityAreaData("", "", 0, "450~750"),
        CityAreaData("", "", 0, "750以上"),
    )

    /**
     * Each header acts as a toggle. A click on an open header closes it and restores the neutral
     * colour and the downward triangle. A click on a closed header opens it, highlights it and
     * collapses the other dropdown with its styling.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mLinearArea -> {
                if (areaType == 1) {
                    areaType = 0
                    requireView().findViewById<TextView>(R.id.mTextArea).setTextColor(
                        ContextCompat.getColor(
                            mBaseContext,
                            R.color.color28282c
                        )
                    )
                    requireView().findViewById<ImageView>(R.id.mImageArea)
                        .setImageResource(R.mipmap.reverse_triangle)
                    requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildOne).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildTwo).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.mViewLineItem).visibility =
                        View.GONE
                } else {
                    areaType = 1
                    priceType = 0
                    requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildOne).visibility =
                        View.VISIBLE
                    // The second-level list only reappears if business districts were already
                    // loaded for a chosen district; otherwise it stays hidden until
                    // `getBusinessDistrict` shows it.
                    if (areaChildAdapter.data.isNullOrEmpty().not()) {
                        requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildTwo).visibility =
                            View.VISIBLE
                        requireView().findViewById<View>(R.id.mViewLineItem).visibility =
                            View.VISIBLE
                    }
                    requireView().findViewById<TextView>(R.id.mTextArea).setTextColor(
                        ContextCompat.getColor(
                            mBaseContext,
                            R.color.colorAccent
                        )
                    )
                    requireView().findViewById<ImageView>(R.id.mImageArea)
                        .setImageResource(R.mipmap.positive_triangle)
                    requireView().findViewById<TextView>(R.id.mTextPrice).setTextColor(
                        ContextCompat.getColor(
                            mBaseContext,
                            R.color.color28282c
                        )
                    )
                    requireView().findViewById<ImageView>(R.id.mImagePrice)
                        .setImageResource(R.mipmap.reverse_triangle)
                    requireView().findViewById<RecyclerView>(R.id.mRecycleViewPrice).visibility =
                        View.GONE
                    // Districts are loaded on first open for the current city
                    if (areaAdapter.data.isNullOrEmpty()) {
                        getCityArea()
                    }
                }
            }

            com.zx.zsh.R.id.mLinearPrice -> {
                if (priceType == 1) {
                    priceType = 0
                    requireView().findViewById<TextView>(R.id.mTextPrice).setTextColor(
                        ContextCompat.getColor(
                            mBaseContext,
                            R.color.color28282c
                        )
                    )
                    requireView().findViewById<ImageView>(R.id.mImagePrice)
                        .setImageResource(R.mipmap.reverse_triangle)
                    requireView().findViewById<RecyclerView>(R.id.mRecycleViewPrice).visibility =
                        View.GONE
                } else {
                    priceType = 1
                    areaType = 0
                    requireView().findViewById<TextView>(R.id.mTextPrice).setTextColor(
                        ContextCompat.getColor(
                            mBaseContext,
                            R.color.colorAccent
                        )
                    )
                    requireView().findViewById<ImageView>(R.id.mImagePrice)
                        .setImageResource(R.mipmap.positive_triangle)
                    requireView().findViewById<RecyclerView>(R.id.mRecycleViewPrice).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildOne).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildTwo).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.mViewLineItem).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.mTextArea).setTextColor(
                        ContextCompat.getColor(
                            mBaseContext,
                            R.color.color28282c
                        )
                    )
                    requireView().findViewById<ImageView>(R.id.mImageArea)
                        .setImageResource(R.mipmap.reverse_triangle)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_public_pol_res, container, false)
    }

    /**
     * `autoRefresh` triggers the first data load through the refresh listener, so it must come
     * after `initListener` has registered that listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    private fun initView() {
        // city_code starts from the constructor code and can later be replaced by
        // refreshDataWihtCityCode. Districts are loaded for the current city_code.
        city_code = code
        requireView().findViewById<LinearLayout>(R.id.mLinearArea).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mLinearPrice).setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            LinearLayoutManager(mBaseContext)
        // Load-more is enabled here, but its listener is attached later in `initListener`.
        adapter = PolResSelectAdapter(R.layout.item_pol_res_select)
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        // The district adapter starts empty; `onClick` fills it through `getCityArea` the first
        // time the area dropdown opens.
        areaAdapter =
            ResPolSelectAreaAdapter(R.layout.item_area_select_public_res)
        val oneManager = LinearLayoutManager(mBaseContext)
        oneManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildOne).layoutManager =
            oneManager
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildOne).adapter = areaAdapter
        areaChildAdapter =
            AreaChildAdapter(R.layout.item_area_child_center)
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildTwo).layoutManager =
            LinearLayoutManager(mBaseContext)
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildTwo).adapter =
            areaChildAdapter

        val priceManager = LinearLayoutManager(mBaseContext)
        priceManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewPrice).layoutManager =
            priceManager
        // Price options reuse the district adapter class because they are CityAreaData items as
        // well, and their selection uses the same `initial` marker.
        priceAdapter =
            ResPolSelectAreaAdapter(R.layout.item_area_select_public_res)
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewPrice).adapter = priceAdapter
        priceAdapter.setNewData(priceList)
    }

    /**
     * Keeps the current city, district and price filters and restarts from page 1 with the new
     * word.
     */
    fun refreshData(word: String) {
        q = word
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    /**
     * Both district lists are emptied, so the next time the area dropdown opens,
     * `areaAdapter.data` is empty and `getCityArea` loads districts for the new `city_code`.
     */
    fun refreshDataWihtCityCode(code: String) {
        city_code = code
        areaAdapter.setNewData(null)
        areaChildAdapter.setNewData(null)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    /**
     * Serves both refresh (page 1) and load-more (page > 1); which one it is decides whether the
     * results replace or extend the list.
     */
    private fun initData() {
        // The chosen business district and price range go with the search word and city.
        runRx(
            NetWorkHelper.instance().createApi(ResourceApi::class.java)
                .getResList(page, size, type, q, city_code, bizdistrictCode, lowestPrice, highestPrice), {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // A null body stops the refresh indicator but leaves the list and load-more state
                // untouched.
                if (it != null) {
                    val lastPage = it.lastPage
                    // Page 1 replaces the list. An empty first page shows the "暂无数据" empty view
                    // instead of an empty list.
                    if (page == 1) {
                        if (it.data.isNullOrEmpty()) {
                            adapter.setNewData(null)
                            adapter.setEmptyView(ListEmptyView(requireView().findViewById<RecyclerView>(R.id.mRecycleView), "暂无数据").root)
                        } else {
                            adapter.setNewData(it.data)
                        }
                    } else {
                        adapter.addData(it.data)
                        adapter.loadMoreComplete()
                    }
                    // For example, with `lastPage` 3, the response for page 3 marks load-more as
                    // finished, so no page 4 is requested. A first page that is also the last one
                    // ends load-more at once.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            }, {
                // A failed refresh clears the list. A failed load-more rolls `page` back, so
                // scrolling again retries the same page.
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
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
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            page = 1
            initData()
        }
        // `page` is raised before `initData` reads it, and the error handler in `initData` undoes
        // this if the request fails.
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, requireView().findViewById<RecyclerView>(R.id.mRecycleView))
        // A plain item tap sends the resource without rooms: an empty room list, the price turned
        // into a string and an empty sixth field.
        adapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as ResData
            val cover = MyUtils.NoEmptyString(data.cover_image)
            val desc = data.description
            val hotel_id = data.id
            val rooms = ArrayList<HotelRoomModel>()
            val price = data.price.toString()
            val title = data.title
            val type = data.type
            val hotel = Resource(
                cover,
                desc,
                hotel_id,
                rooms,
                price,
                "",
                title,
                type,
            )
            resCallBack?.invoke(GsonUtils.toJson(hotel))
        }
        // The `initial` field marks the single selected district. Tapping the one already selected
        // does nothing; any other tap clears every marker, selects the tapped item and loads its
        // business districts.
        areaAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = (adapter.data as List<CityAreaData>)
            if (data[position].initial != "select") {
                for (i in data) {
                    i.initial = ""
                }
                data[position].initial = "select"

                // This only loads the second-level list. The article list is not refreshed until a
                // business district is picked.
                getBusinessDistrict(data[position].code)
                areaAdapter.notifyDataSetChanged()
            }
        }
        // This is the same single-selection pattern as the district list. Picking an entry stores
        // its code as the business-district filter and reloads from page 1.
        areaChildAdapter.setOnItemClickListener { adapter, view, position ->
            val data = (adapter.data as List<CityAreaData>)
            if (data[position].initial != "select") {
                for (i in data) {
                    i.initial = ""
                }
                data[position].initial = "select"
                bizdistrictCode = data[position].code
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                areaChildAdapter.notifyDataSetChanged()
            }
        }
        // The label is split on "~". Two parts become the low and high bounds. A single part is an
        // open range, decided by whether it says "以下" (upper bound only) or "以上" (lower bound
        // only); the other bound is cleared.
        priceAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = (adapter.data as List<CityAreaData>)
            if (data[position].initial != "select") {
                for (i in data) {
                    i.initial = ""
                }
                data[position].initial = "select"
                val name = data[position].name
                val split = name.split("~")
                if (split.size == 1) {
                    if (name.contains("以下")) {
                        lowestPrice = ""
                        highestPrice = name.replace("以下", "")
                    } else {
                        highestPrice = ""
                        lowestPrice = name.replace("以上", "")
                    }
                } else {
                    lowestPrice = split[0]
                    highestPrice = split[1]
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                priceAdapter.notifyDataSetChanged()
            }
        }
        // Sends a resource that holds only the checked rooms of the row at `origin`, each stamped
        // with the row's id as `hotel_id`. Nothing is sent when the row has no rooms; if rooms
        // exist but none is checked, an empty room list is still sent.
        adapter.setSelectCheckButtonCallBack { origin, i ->
            val data = adapter.data[origin] as ResData
            val rooms = data.rooms
            if (rooms.isNullOrEmpty().not()) {
                val roomsModel = ArrayList<HotelRoomModel>()
                for (i in rooms!!) {
                    if (i.checked) {
                        i.hotel_id = data.id.toString()
                        roomsModel.add(i)
                    }
                }
                val model = Resource(
                    data.cover_image,
                    data.description,
                    data.id,
                    roomsModel,
                    data.price.toString(),
                    "",
                    data.title,
                    data.type
                )
                resCallBack?.invoke(GsonUtils.toJson(model))
            }
        }
    }

    /**
     * An empty or null result leaves `areaAdapter` empty, so opening the area dropdown again
     * repeats this request.
     */
    private fun getCityArea() {
        runRxLoading(NetWorkHelper.instance().createApi(CityApi::class.java)
            .getDistricts(city_code), {
            if (it.isNullOrEmpty().not()) {
                areaAdapter.setNewData(it!!)
            }
        })
    }

    /**
     * Both the second list and its divider are shown before the request returns, so they appear
     * even if the request fails.
     */
    private fun getBusinessDistrict(code: String) {
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewChildTwo).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.mViewLineItem).visibility = View.VISIBLE
        runRxLoading(NetWorkHelper.instance().createApi(CityApi::class.java)
            .getBizdistrictsForCity(code), {
            // The "全部" entry is put first with an empty code and already marked as selected.
            // Because it is marked, tapping it does nothing until another business district has
            // been chosen.
            if (it.isNullOrEmpty().not()) {
                val data = it as MutableList<CityAreaData>
                data.add(0, CityAreaData("", "select", 0, "全部"))
                areaChildAdapter.setNewData(data)
            } else {
                // With no business districts returned, only the "全部" entry is offered.
                areaChildAdapter.setNewData(arrayListOf(CityAreaData("", "select", 0, "全部")))
            }
        })
    }
}
