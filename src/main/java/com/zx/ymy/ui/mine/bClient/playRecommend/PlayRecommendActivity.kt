/*
 * Shows a paged list of a user's distributable resources, filtered by a row of tabs and a header
 * of filter dialogs. Filter choices live in fields and companion variables. Each dialog's confirm
 * or reset callback rewrites its field and calls autoRefresh. The refresh listener then resets
 * page to 1 and calls initData, which picks the endpoint for the current type and fills
 * resAdapter. Each dialog is built on its first tap, after its options are fetched, and is reused
 * after that. The fetched config rows are cached in map so the callbacks can turn the names a user
 * picked back into request values. tabType and changeTab keep the open filter header highlighted.
 */
package com.zx.ymy.ui.mine.bClient.playRecommend

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.AreaDialog
import com.zx.ymy.adapter.PlayRecommendAdapter
import com.zx.ymy.adapter.ResTitleTypeAdapter
import com.zx.ymy.adapter.WithTheGroupAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.CitySelectPickerDialog
import com.zx.ymy.dialog.DestinationSelectDialog
import com.zx.ymy.dialog.LanguageSelectDialog
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.entity.CityAreaData
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.TitleType
import com.zx.ymy.entity.Value
import com.zx.ymy.entity.ValueData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CityApi
import com.zx.ymy.net.api.ConfigApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.SightResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.CheckInConditionActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.SelectDateActivity
import com.zx.ymy.ui.mine.bClient.order.ShopcartActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_play_recommend.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Receives clicks from every header view registered in initView and dispatches them by view id in
 * onClick.
 */
class PlayRecommendActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set after a successful cancelDistribution, so onBackPressed reports RESULT_OK to the caller.
     */
    private var isDeleteDistribution = false

    /**
     * Read from the launching intent's "userId" extra (default 0) and passed as the first argument
     * of both list endpoints.
     */
    private var userId = 0

    private lateinit var resAdapter: PlayRecommendAdapter

    private lateinit var typeAdapter: ResTitleTypeAdapter

    private lateinit var groupAdapter: WithTheGroupAdapter


    /**
     * One-based page index. A refresh resets it to 1 and load-more adds 1. A failed or interrupted
     * load-more takes the 1 back off, so the next attempt asks for the same page again.
     */
    private var page = 1

    /**
     * Fixed page size sent with every list request.
     */
    private var size = 10

    /**
     * Starts on the first tour type, matching the first entry of titleTypeList, which is
     * preselected. The first initData therefore goes to the boutique endpoint.
     */
    private var boutique = Constant.tourArray[0]
    private var type = boutique

    /**
     * Search text set by the keyboard search action. It stays in every later request, tab switches
     * included, until a new search replaces it.
     */
    private var q = ""

    /**
     * Tab entries for the horizontal list. A select value of 1 marks the highlighted tab. Titles
     * that are keys of Constant.resTypeMap switch to a resource type; the other titles switch to a
     * tour type.
     */
    private var titleTypeList = arrayListOf(
        TitleType("跟团游", 1),
        TitleType("周边游", 0),
        TitleType("特色游", 0),
        TitleType("特产", 0),
        TitleType("酒店", 0),
        TitleType("景点", 0),
        TitleType("餐饮", 0),
        TitleType("民宿", 0),
        TitleType("特色", 0)
    )

    /**
     * Which filter header is highlighted: -1 none, 0 district, 1 price, 2 destination or supplier,
     * 3 hot district, 4 type style, 5 category, 6 days. Setting 1 also makes changeTab flip the
     * price order.
     */
    private var tabType: Int = -1

    /**
     * Cache of config rows keyed by their type (for example "region", "types", "last_days"). The
     * config fetches fill it and the dialog callbacks read it to map chosen names to values. A
     * later fetch overwrites entries with the same key, and nothing clears the map on a tab
     * switch.
     */
    private var map = HashMap<String, List<Value>>()

    /**
     * Built on the first district fetch. A later tap reuses it unless isRefreshAreaData says the
     * city has changed.
     */
    private var areaDialog: AreaDialog? = null

    /**
     * Business-district code picked in areaDialog's child list. Choosing a new city clears it. The
     * resource endpoint receives it only for the hotel, homestay, sight and catering types.
     */
    private var bizdistrictCode: String = ""

    /**
     * Each dialog field stays null until the first tap fetches its options. After that, a tap only
     * calls show(), so the option list is fixed for the life of the activity.
     */
    private var specialtyDialog: LanguageSelectDialog? = null

    private var hotAreaDialog: LanguageSelectDialog? = null

    private var daysDialog: LanguageSelectDialog? = null

    /**
     * Unlike the other dialogs, this one is set back to null on every tab switch, because its
     * options depend on the current type.
     */
    private var categoryDialog: LanguageSelectDialog? = null

    /**
     * Comma-joined values chosen from the "last_days" config, sent only for the first and third
     * tour types.
     */
    private var days: String = ""

    /**
     * Comma-joined values from the type-style dialog. For the 特色 type, initData overwrites it with
     * category.
     */
    private var types: String = ""

    /**
     * Comma-joined region values from the hot-district dialog, sent only for the 特产 and 特色 types.
     */
    private var region: String = ""

    /**
     * Departure date as yyyy-MM-dd from getStartDay, sent only for the second tour type.
     */
    private var travelDate: String = ""

    private var supplierDialog: LanguageSelectDialog? = null

    private var supplier: String = ""

    /**
     * Stay conditions (rooms, adults, children, dates, nights) are forwarded to the detail
     * screens. Selecting the hotel or homestay tab resets them to one night starting today.
     */
    private var roomNum: Int = 1

    private var peopleNum: Int = 1

    private var childNum: Int = 0

    private var checkInDate: String = ""

    private var checkOutDate: String = ""

    private var night = 1

    /**
     * Comma-joined values from the category dialog. initData copies it into the field that belongs
     * to the current resource type.
     */
    private var category: String = ""

    /**
     * The four per-type copies of category. Each is sent only when type matches, and all are
     * cleared on a tab switch.
     */
    private var hotelFacility: String = ""

    private var homeStayFacility: String = ""

    private var cuisine: String = ""

    private var playway: String = ""

    private var citySelectPickerDialog: CitySelectPickerDialog? = null

    private var destinationDialog: DestinationSelectDialog? = null

    /**
     * Destination string returned by DestinationSelectDialog, passed as-is to the boutique
     * endpoint.
     */
    private var destination_ids: String = ""

    /**
     * Companion state is shared by every instance and outlives any one of them. onDestroy resets
     * the names and the m*Code fields, and initView resets cityCode.
     */
    companion object {
        /**
         * RequestCode serves both SelectDateActivity and CheckInConditionActivity. The result
         * codes ResultCodePeople and ResultCodeDate tell their results apart in onActivityResult.
         */
        const val RequestCode = 3000
        const val ResultCodePeople = 3001
        const val ResultCodeDate = 3002
        const val RequestCarCode = 3003
        /**
         * Set true when CityPickerActivity returns a new city, so the next district tap refetches
         * districts. getCityArea sets it back to false after a non-empty result.
         */
        var isRefreshAreaData = false

        /**
         * City code from CityPickerActivity. The resource endpoints use it, and getCityArea uses
         * it to look up districts.
         */
        var cityCode: String = ""

        /**
         * City label shown when a resource tab is selected. Names longer than 3 characters are
         * shortened on display.
         */
        var CityName: String = "全部"

        /**
         * Codes and name chosen in CitySelectPickerDialog and sent to the boutique endpoint.
         * mAreaName is the city label shown on tour tabs.
         */
        var mProvinceCode: String = ""
        var mCityCode: String = ""
        var mAreaCode: String = ""
        var mAreaName: String = "全部"
    }

    /**
     * Index into Constant.priceArray. It starts at 0, and each price tap moves it to 1 or 2. It
     * never goes back to 0 within this instance.
     */
    private var priceType = 0

    override fun getContentId(): Int {
        return R.layout.activity_play_recommend
    }

    /**
     * No toolbar is supplied; mImageBack handles back navigation instead.
     */
    override fun getToolbar(): Toolbar? {
        return null
    }

    /**
     * initView must run first, because initData and initListener use the adapters it creates.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        userId = intent.getIntExtra("userId", 0)
        ImmersionBar.with(this).init()
        // Clears the companion city code, which an earlier instance may have left set.
        cityCode = ""
        mTextCity.text = "全部"

        mImageBack.setOnClickListener(this)
        mTextCity.setOnClickListener(this)
        mLinearDistrict.setOnClickListener(this)
        mLinearPrice.setOnClickListener(this)
        mLinearStartDate.setOnClickListener(this)
        mLinearHotDistrict.setOnClickListener(this)
        mLinearTypeStyle.setOnClickListener(this)
        mLinearDate.setOnClickListener(this)
        mTextPeople.setOnClickListener(this)
        mLinearCategory.setOnClickListener(this)
        mLinearDestination.setOnClickListener(this)
        mRlshopcar.setOnClickListener(this)

        // The tab row scrolls horizontally and starts with the first tab selected, matching the
        // initial type.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecycleViewType.layoutManager = linearLayoutManager
        typeAdapter = ResTitleTypeAdapter(R.layout.item_play_recommend_title)
        mRecycleViewType.adapter = typeAdapter
        typeAdapter.setNewData(titleTypeList)

        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.addItemDecoration(
            ItemDivider()
                .setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(this, R.color.colorE1E1E1))
                .dividerMargin(SizeUtils.dp2px(15f))
                .setNoDividerNum(2)
        )
        // The adapter gets the logged-in user's id, or 0 when no user info is stored.
        resAdapter =
            PlayRecommendAdapter(R.layout.item_play_recommend, DataStoreUtil.getUserInfo()?.id ?: 0)
        resAdapter.setEnableLoadMore(true)
        mRecycleView.adapter = resAdapter

        groupAdapter = WithTheGroupAdapter(R.layout.item_with_the_group)
        groupAdapter.setEnableLoadMore(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageBack -> {
                onBackPressed()
            }
            // Tour types choose a place with the in-page province/city/area picker. Resource types
            // open CityPickerActivity with request code 100, which onActivityResult handles.
            R.id.mTextCity -> {
                if (Constant.tourArray.contains(type)) {
                    setCityDataPicker()
                } else {
                    startActivityForResult(
                        Intent(
                            this,
                            CityPickerActivity::class.java
                        ), 100
                    )
                }
            }
            // The 特产 type reads its region options from the specialty config. Other types read
            // them from the config for the current type.
            R.id.mLinearHotDistrict -> {
                if (hotAreaDialog != null) {
                    hotAreaDialog?.show()
                } else {
                    if (type == Constant.resTypeMap["特产"]) getSpecialtyConfig("region") else
                        getResRegionConfig()
                }
            }
            // Districts need a city code first. An existing dialog is reused only while the city
            // has not changed since the last fetch.
            R.id.mLinearDistrict -> {
                if (cityCode.isNotEmpty()) {
                    if (areaDialog != null && !isRefreshAreaData) areaDialog?.show()
                    else
                        getCityArea()
                } else {
                    showError("请先选择一个城市")
                }
            }
            // Sets tabType to 1, so changeTab flips the price order and refreshes.
            R.id.mLinearPrice -> {
                tabType = 1
                changeTab()
            }
            // For the first and third tour types this header opens the days dialog. For any other
            // type it clears the highlight and opens the departure-date picker.
            R.id.mLinearStartDate -> {
                if (type == Constant.tourArray[0] || type == Constant.tourArray[2]) {
                    if (daysDialog != null) daysDialog?.show() else
                        getTravelConfig()
                } else {
                    tabType = -1
                    changeTab()
                    getStartDay()
                }
            }
            R.id.mLinearCategory -> {
                if (categoryDialog != null) categoryDialog?.show() else
                    getResConfig()
            }
            R.id.mLinearTypeStyle -> {
                if (specialtyDialog != null) specialtyDialog?.show() else
                    getSpecialtyConfig("types")
            }
            // Both stay-condition screens use RequestCode, and their result codes are told apart
            // in onActivityResult.
            R.id.mLinearDate -> {
                startActivityForResult(Intent(this, SelectDateActivity::class.java), RequestCode)
            }
            R.id.mTextPeople -> {
                startActivityForResult(
                    Intent(
                        this,
                        CheckInConditionActivity::class.java
                    ), RequestCode
                )
            }
            R.id.mLinearDestination -> {
                if (destinationDialog == null) getDestinationData() else destinationDialog?.show()
            }
            // Returning from the cart arrives with RequestCarCode.
            R.id.mRlshopcar -> {
                startActivityForResult(Intent(this, ShopcartActivity::class.java), RequestCarCode)
            }
        }
    }

    /**
     * Builds one list request from the current filter fields for the current page. On success it
     * replaces the list (page 1) or appends to it. On failure it clears page 1 or rolls back a
     * later page.
     */
    private fun initData() {
        // The cart entry is hidden in both branches; getShopcarNum is called only when type is
        // "specialty".
        if (type == "specialty") {
            mRlshopcar?.visibility = View.GONE
            getShopcarNum()
        } else {
            mRlshopcar?.visibility = View.GONE
        }

        // Tour types (Constant.tourArray) use the boutique list endpoint, where days apply only to
        // the first and third tour types and travelDate only to the second; all other types use the
        // resource list endpoint.
        val listBoutique =
            if (Constant.tourArray.contains(type)) {
                if (type == "tour-special") {
                    NetWorkHelper.instance().createApi(DistributionApi::class.java)
                        .getUserResListBoutique(
                            userId,
                            page,
                            size,
                            type,
                            q,
                            cityCode,
                            Constant.priceArray[priceType],
                            mProvinceCode,
                            mCityCode,
                            mAreaCode,
                            bizdistrictCode,
                            if (type == Constant.tourArray[0] || type == Constant.tourArray[2]) days else "",
                            if (type == Constant.tourArray[1]) travelDate else "",
                            destination_ids
                        )
                } else {
                    NetWorkHelper.instance().createApi(DistributionApi::class.java)
                        .getUserResListBoutique(
                            userId,
                            page,
                            size,
                            type,
                            q,
                            cityCode,
                            Constant.priceArray[priceType],
                            mProvinceCode,
                            mCityCode,
                            mAreaCode,
                            bizdistrictCode,
                            if (type == Constant.tourArray[0] || type == Constant.tourArray[2]) days else "",
                            if (type == Constant.tourArray[1]) travelDate else "",
                            destination_ids
                        )
                }
            } else {
                // Copies category into the field that goes with the current type. For example,
                // with the hotel type and category "3,7", hotelFacility becomes "3,7" and is sent
                // as the hotel facility argument. For 特色, category replaces types.
                when (type) {
                    Constant.resTypeMap["酒店"] -> {
                        hotelFacility = category
                    }
                    Constant.resTypeMap["民宿"] -> {
                        homeStayFacility = category
                    }
                    Constant.resTypeMap["餐饮"] -> {
                        cuisine = category
                    }
                    Constant.resTypeMap["景点"] -> {
                        playway = category
                    }
                    Constant.resTypeMap["特色"] -> {
                        types = category
                    }
                }
                // Each optional argument carries its value only for the types it applies to and is
                // an empty string otherwise. For example, region and types are sent only for 特产
                // and 特色.
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .getUserResList(
                        userId,
                        page,
                        size,
                        type,
                        q,
                        cityCode,
                        Constant.priceArray[priceType],
                        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]
                            || type == Constant.resTypeMap["景点"]
                            || type == Constant.resTypeMap["餐饮"]
                        ) bizdistrictCode else "",
                        if (type == Constant.resTypeMap["酒店"]) hotelFacility else "",
                        if (type == Constant.resTypeMap["民宿"]) homeStayFacility else "",
                        if (type == Constant.resTypeMap["餐饮"]) cuisine else "",
                        if (type == Constant.resTypeMap["景点"]) playway else "",
                        if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) region else "",
                        if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) types else "",
                    )
            }
        // Both callbacks stop the pull-to-refresh indicator, whichever way the request ends.
        listBoutique?.runRxLoading({ pageInfoModel ->
            mRefreshLayout.finishRefresh()
            // A null model leaves the list as it was.
            if (pageInfoModel != null) {
                if (page == 1) {
                    // An empty first page clears the list and shows the empty placeholder.
                    if (pageInfoModel.data.isNullOrEmpty()) {
                        resAdapter.setNewData(null)
                        resAdapter.setEmptyView(ListEmptyView(mRecycleView, "暂无数据").root)
                    } else {
                        resAdapter.setNewData(pageInfoModel.data)
                    }
                } else {
                    // A later page is appended and the load-more spinner is released.
                    resAdapter.addData(pageInfoModel.data)
                    resAdapter.loadMoreComplete()
                }
                // For example, with lastPage 3, loading page 3 calls loadMoreEnd and no further
                // pages are requested. A first page with lastPage 1 ends right away.
                if (page >= pageInfoModel.lastPage) {
                    resAdapter.loadMoreEnd()
                }
            }

        }) {
            mRefreshLayout.finishRefresh()
            if (page == 1) {
                resAdapter.setNewData(null)
            } else {
                // Rolls page back so the next load-more asks for the same page again.
                page -= 1
                resAdapter.loadMoreComplete()
            }
        }
    }

    private fun initListener() {
        // SmartRefreshLayout's autoRefresh also lands here, so every filter change goes through
        // the same page-1 reload.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // Load-more bumps the page first; initData rolls it back if the request fails.
        resAdapter.setOnLoadMoreListener({
            page += 1
            initData()
        }, mRecycleView)

        // Switching tabs clears all per-type filter choices. Region, types, days, destination,
        // district and search text are kept.
        typeAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data as List<TitleType>
            val item = data[position]
            val title = item.title
            // Single selection: clear every entry, then mark the tapped one.
            data.forEach {
                it.select = 0
            }
            item.select = 1
            typeAdapter.notifyDataSetChanged()
            // Dropping categoryDialog makes the next category tap run getResConfig again, for the
            // new type.
            categoryDialog = null
            supplier = ""
            category = ""
            hotelFacility = ""
            homeStayFacility = ""
            cuisine = ""
            playway = ""
            if (Constant.resTypeMap.containsKey(title)) {
                // Resource tabs show the CityPickerActivity city and tour tabs show the area
                // picker's name, because the two kinds use different location filters.
                mTextCity.text = CityName

                when (title) {
                    "景点" -> {
                        mTextCategory.text = "景点玩法"
                    }
                    "酒店" -> {
                        mTextCategory.text = "住宿配套"
                    }
                    "民宿" -> {
                        mTextCategory.text = "民宿配套"
                    }
                    "餐饮" -> {
                        mTextCategory.text = "菜系"
                    }
                    "特色" -> {
                        mTextCategory.text = "品类"
                    }
                }
                mLinearDestination.visibility = View.GONE

                mLinearStartDate.visibility = View.GONE
                mLinearCategory.visibility = View.VISIBLE
                // Hotel and homestay reset the stay to one night, today to tomorrow, with 1 room,
                // 1 adult and 0 children.
                if (title == "酒店" || title == "民宿") {
                    mLinearDateFilter.visibility = View.GONE
                    // default stay: check in today, check out tomorrow
                    val todayCalendar = TimeUtils.getNowString()
                    val tomorrowCalendar =
                        TimeUtils.millis2String(TimeUtils.getNowMills() + 24 * 60 * 60 * 1000)
                    // Takes the date part before the space and splits it on "-": index 1 is the
                    // month and index 2 is the day.
                    val checkInData = todayCalendar.split(" ")[0].split("-")
                    val checkOutData = tomorrowCalendar.split(" ")[0].split("-")
                    mTextStartEndDate.text =
                        "${checkInData[1]}月${checkInData[2]}日 - ${checkOutData[1]}月${checkOutData[2]}日"
                    night = 1
                    mTextNightNum.text = "共${night}晚"

                    roomNum = 1
                    peopleNum = 1
                    childNum = 0
                    checkInDate = todayCalendar.split(" ")[0]
                    checkOutDate = tomorrowCalendar.split(" ")[0]

                } else {
                    mLinearDateFilter.visibility = View.GONE
                }
                // A resource tab reloads only when the type actually changes, so tapping the
                // current tab again fetches nothing.
                if (type != Constant.resTypeMap[title]) {
                    type = Constant.resTypeMap[title].toString()
                    page = 1
                    initData()
                }
            } else {
                mTextCity.text = mAreaName
                mLinearDestination.visibility = View.VISIBLE
                mLinearCategory.visibility = View.GONE
                mLinearDateFilter.visibility = View.GONE
                mLinearStartDate.visibility = View.VISIBLE
                // The first title maps to tourArray[0] and the third to tourArray[2], both
                // filtered by days. Any other tour title maps to tourArray[1], which is filtered
                // by departure date.
                type = when (title) {
                    "跟团游" -> {
                        mTextStartDate.text = "天数"
                        Constant.tourArray[0]
                    }
                    "特色游" -> {
                        mTextStartDate.text = "天数"
                        Constant.tourArray[2]
                    }
                    else -> {
                        mTextStartDate.text = "出发日期"
                        Constant.tourArray[1]
                    }
                }
                page = 1
                initData()
            }
            // This second pass decides the final header visibility and overrides some values set
            // above. The hot-district header shows only for 特产 and 特色.
            if (type != Constant.resTypeMap["特产"] && type != Constant.resTypeMap["特色"]) {
                mLinearHotDistrict.visibility = View.GONE

                mLinearDistrict.visibility = View.VISIBLE
                mLinearDistrict.gravity = Gravity.LEFT
                mLinearTypeStyle.visibility = View.GONE

                if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"] || type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
                    mLinearDestination.visibility = View.GONE
                    mLinearStartDate.visibility = View.GONE
                    mLinearCategory.visibility = View.VISIBLE
                } else {
                    mLinearDistrict.visibility = View.GONE
                    mLinearDestination.visibility = View.VISIBLE
                    mLinearStartDate.visibility = View.VISIBLE
                    mLinearCategory.visibility = View.GONE
                }
                mLinearPrice.gravity = Gravity.CENTER
                mViewMargin.visibility = View.GONE
            } else {
                mLinearHotDistrict.visibility = View.VISIBLE

                mLinearStartDate.visibility = View.GONE

                mLinearDistrict.visibility = View.GONE
                // 特产 filters by type style. 特色 uses the category dialog instead, because initData
                // copies category into types.
                mLinearTypeStyle.visibility = if (type == Constant.resTypeMap["特色"]) View.GONE else View.VISIBLE
                mLinearDestination.visibility = View.GONE
                mLinearCategory.visibility = if (type == Constant.resTypeMap["特色"]) View.VISIBLE else View.GONE
            }
        }

        resAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ResData

            when (view?.id) {
                R.id.mLinearItem -> {
                    // Tour items open the group detail screen with type 2 and the tour's own type.
                    if (Constant.tourArray.contains(item.type)) {
                        startActivity(
                            Intent(this, WithTheGroupDetailActivity::class.java)
                                .putExtra("id", item.distributable_id)
                                .putExtra("type", 2)
                                .putExtra("travelType", item.type)
                                .putExtra("distribution_id", item.id)
                                .putExtra("isDistribution", true)
                        )
                    } else {
                        // Sight items whose source_type is "tty" open SightResDetailActivity with
                        // price, commission and ticket extras. All other items open
                        // ResDetailActivity. Both receive the current stay conditions.
                        if (item.type == "sight" && item.source_type == "tty") {
                            startActivity(
                                Intent(
                                    this,
                                    SightResDetailActivity::class.java
                                )
                                    .putExtra("checkInDate", checkInDate)
                                    .putExtra("checkOutDate", checkOutDate)
                                    .putExtra("night", night)
                                    .putExtra("roomNum", roomNum)
                                    .putExtra("peopleNum", peopleNum)
                                    .putExtra("childNum", childNum)
                                    .putExtra("id", item.distributable_id)
                                    .putExtra("type", item.type)
                                    .putExtra("distribution_id", item.id)
                                    .putExtra("price", item.sale_price)
                                    .putExtra("isDistribution", true)
                                    .putExtra("commission_rate", item.commission_rate)
                                    .putExtra("ticket_id", item.ticket_id)
                            )
                        } else {
                            startActivity(
                                Intent(
                                    this,
                                    ResDetailActivity::class.java
                                )
                                    .putExtra("checkInDate", checkInDate)
                                    .putExtra("checkOutDate", checkOutDate)
                                    .putExtra("night", night)
                                    .putExtra("roomNum", roomNum)
                                    .putExtra("peopleNum", peopleNum)
                                    .putExtra("childNum", childNum)
                                    .putExtra("id", item.distributable_id)
                                    .putExtra("type", item.type)
                                    .putExtra("distribution_id", item.id)
                                    .putExtra("isDistribution", true)
                            )
                        }

                    }
                }
                R.id.delete -> {
                    // Uses the row position captured at tap time to remove the row after the
                    // server confirms.
                    cancelDistribution(item.id, position)
                }
                R.id.mToshopcart -> {
                    // Adds one unit of this distribution to the cart.
                    addToshopcart(item.id, 1)
                }
            }
        }

        groupAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as BoutiquesData

            startActivity(
                Intent(this, WithTheGroupDetailActivity::class.java)
                    .putExtra("id", item.id)
                    .putExtra("type", 2)
                    .putExtra("isDistribution", true)
            )
        }

        // The search key stores the text, hides the keyboard and triggers the refresh listener.
        // Returning true consumes only the search action.
        mTextSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                q = v.text.toString()
                MyUtils.closeActivityKeybord(this)
                mRefreshLayout.autoRefresh()
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })
    }

    //调购物车
    private fun addToshopcart(
        distribution_id: Int,
        amount: Int
    ) {
        // On success the badge shows the returned count. It is made visible when the count is
        // above 0 and is not hidden here. The error callback does nothing.
        NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .addtoShopcart(distribution_id, amount).runRxLoading({
                showSuccess("加入购物车成功")
                if (it != null) {
                    tv_car_num.text = "${it.count}"
                    if (it.count > 0) tv_car_num.visibility = View.VISIBLE
                }
            }, { })
    }

    /**
     * After a successful delete the row is removed. If it was the last row the placeholder is
     * shown, and the flag is set for onBackPressed.
     */
    private fun cancelDistribution(id: Int, position: Int) {
        NetWorkHelper.instance().createApi(DistributionApi::class.java).deleteDistributions(id)
            .runRxLoading({
                showSuccess("取消分销成功")
                resAdapter.remove(position)
                if (resAdapter.data.size == 0) {
                    resAdapter.setEmptyView(ListEmptyView(mRecycleView, "暂无数据").root)
                }
                isDeleteDistribution = true
            })
    }

    /**
     * Caches every config row for the current type, then builds the hot-district dialog from the
     * "region" names. Empty responses return without showing anything.
     */
    private fun getResRegionConfig() {
        NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfig(type)
            .runRxLoading({ resData ->
                if (resData.isNullOrEmpty()) return@runRxLoading
                resData.forEach {
                    map[it.type] = it.value
                }

                val data = map["region"]
                if (data.isNullOrEmpty()) return@runRxLoading

                val list = arrayListOf<String>()
                data.forEach {
                    list.add(it.name)
                }
                hotAreaDialog(list)
            })
    }

    //获取基本配置
    private fun getResConfig() {
        // After caching the rows, setData builds the category dialog from the entry that
        // Constant.resConfigMap names for the current type.
        NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfig(type)
            .runRxLoading({ resData ->
                if (resData.isNullOrEmpty()) return@runRxLoading
                resData.forEach {
                    map[it.type] = it.value
                }

                setData()
            })
    }

    private fun setData() {
        // Looks up the category config key for the current type. If the type has no entry or no
        // values, no dialog appears.
        val data = map[Constant.resConfigMap[type]]
        if (data.isNullOrEmpty()) return

        val list = arrayListOf<String>()
        data.forEach {
            list.add(it.name)
        }
        categoryDialog(list)
    }

    private fun getSpecialtyConfig(str: String) {
        // Only the entry whose type equals str is used, and return@forEach skips it if it has no
        // values. Either way the whole entry is cached under its type.
        NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .getResConfigToSpecialty().runRxLoading({ pageInfoModel ->
                if (pageInfoModel.isNullOrEmpty()) return@runRxLoading
                pageInfoModel.forEach {
                    when {
                        it.type == str && str == "region" -> {
                            if (it.value.isNullOrEmpty()) return@forEach
                            val resList = arrayListOf<String>()
                            map[it.type] = it.value
                            it.value.forEach {
                                resList.add(it.name)
                            }
                            hotAreaDialog(resList)
                        }
                        it.type == str && str == "types" -> {
                            if (it.value.isNullOrEmpty()) return@forEach
                            val resList = arrayListOf<String>()
                            map[it.type] = it.value
                            it.value.forEach {
                                resList.add(it.name)
                            }
                            specialtyDialog(resList)
                        }
                    }
                }
            })
    }

    /**
     * Shown under mViewLineH. The confirm callback turns the chosen names into values in config
     * order. For example, config [A->1, B->2, C->3] with A and C chosen gives types "1,3". Reset
     * clears types, and both callbacks refresh.
     */
    private fun specialtyDialog(data: List<String>) {
        if (specialtyDialog == null) {
            specialtyDialog = LanguageSelectDialog(this, data, true, 0)
                .setLanguageCallBack { list ->
                    val cityData = map["types"]
                    types = ""
                    cityData?.forEach {
                        if (list.contains(it.name)) types += if (types.isEmpty()) it.value else ",${it.value}"
                    }
                    mRefreshLayout.autoRefresh()
                }
                .setReSetCallBack {
                    types = ""
                    mRefreshLayout.autoRefresh()
                }
                .setShowCallBack {
                    tabType = 4
                    changeTab()
                }
                .setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            XPopup.Builder(this)
                .atView(mViewLineH)
                .asCustom(specialtyDialog)
                .show()
        }
    }

    /**
     * Works like specialtyDialog but writes region from the cached "region" entry. Showing it
     * highlights header 3.
     */
    private fun hotAreaDialog(data: List<String>) {
        if (hotAreaDialog == null) {
            hotAreaDialog = LanguageSelectDialog(this, data, true, 0)
                .setLanguageCallBack { list ->
                    val cityData = map["region"]
                    region = ""
                    cityData?.forEach {
                        if (list.contains(it.name)) region += if (region.isEmpty()) it.value else ",${it.value}"
                    }
                    mRefreshLayout.autoRefresh()
                }
                .setReSetCallBack {
                    region = ""
                    mRefreshLayout.autoRefresh()
                }
                .setShowCallBack {
                    tabType = 3
                    changeTab()
                }
                .setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            XPopup.Builder(this)
                .atView(mViewLineH)
                .asCustom(hotAreaDialog)
                .show()
        }
    }

    /**
     * The first result builds areaDialog. Later results replace its areas and show it. The
     * city-changed flag is cleared only after a non-empty result.
     */
    private fun getCityArea() {
        NetWorkHelper.instance().createApi(CityApi::class.java).getDistricts(cityCode)
            .runRxLoading({
                if (it.isNullOrEmpty()) return@runRxLoading
                if (areaDialog == null) areaDialog(it as ArrayList<CityAreaData>) else {
                    areaDialog?.setAreaData(it)
                    areaDialog?.show()
                }
                isRefreshAreaData = false
            })
    }

    /**
     * An empty result shows an empty child list instead of keeping the previous area's business
     * districts.
     */
    private fun getBusinessDistrict(code: String) {
        NetWorkHelper.instance().createApi(CityApi::class.java).getBizdistrictsForCity(code)
            .runRxLoading({
                if (it.isNullOrEmpty()) {
                    areaDialog?.setAreaChildData(arrayListOf())
                } else
                    areaDialog?.setAreaChildData(it)
            })
    }

    private fun setData(type: String) {
        when (type) {
            "supplier_id" -> {
                val data = map["supplier_id"]
                if (data.isNullOrEmpty()) return

                val list = arrayListOf<String>()
                data.forEach {
                    list.add(it.name)
                }
                supplierDialog(list)
            }
        }
    }

    private fun supplierDialog(data: List<String>) {
        if (supplierDialog == null) {
            supplierDialog = LanguageSelectDialog(this, data, true, 0)
                .setLanguageCallBack { list ->
                    val cityData = map["supplier_id"]
                    supplier = ""
                    cityData?.forEach {
                        if (list.contains(it.name)) supplier += if (supplier.isEmpty()) it.value else ",${it.value}"
                    }
                    mRefreshLayout.autoRefresh()
                }
                .setReSetCallBack {
                    supplier = ""
                    mRefreshLayout.autoRefresh()
                }
                .setShowCallBack {
                    tabType = 2
                    changeTab()
                }
                .setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            XPopup.Builder(this)
                .atView(mViewLineH)
                .asCustom(supplierDialog)
                .show()
        }
    }

    private fun categoryDialog(data: List<String>) {
        if (categoryDialog == null) {
            categoryDialog = LanguageSelectDialog(this, data, true, 0)
                .setLanguageCallBack { list ->
                    val cityData = map[Constant.resConfigMap[type]]
                    category = ""
                    cityData?.forEach {
                        if (list.contains(it.name)) category += if (category.isEmpty()) it.value else ",${it.value}"
                    }
                    mRefreshLayout.autoRefresh()
                }
                .setReSetCallBack {
                    category = ""
                    mRefreshLayout.autoRefresh()
                }
                .setShowCallBack {
                    tabType = 5
                    changeTab()
                }
                .setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            XPopup.Builder(this)
                .atView(mViewLineH)
                .asCustom(categoryDialog)
                .show()
        }
    }

    /**
     * Picking an area fetches its business districts. Picking a business district stores its code,
     * shows its name in the district header and refreshes.
     */
    private fun areaDialog(list: ArrayList<CityAreaData>) {
        if (areaDialog == null) {
            areaDialog = AreaDialog(this, list)
                .setAreaCallBack {
                    getBusinessDistrict(it)
                }
                .setAreaChildCallBack { code, name ->
                    bizdistrictCode = code
                    mTextDistrict.text = name

                    mRefreshLayout.autoRefresh()
                }
                .setShowCallBack {
                    tabType = 0
                    changeTab()
                }
                .setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            XPopup.Builder(this)
                .atView(mViewLineH)
                .asCustom(areaDialog)
                .show()
        } else {
            areaDialog?.show()
        }
    }

    /**
     * The callback's cityCode parameter shadows the companion cityCode, so only mCityCode changes
     * here. Names longer than 3 characters display as their first 2 characters plus "...".
     */
    private fun setCityDataPicker() {
        if (citySelectPickerDialog == null) {
            citySelectPickerDialog = CitySelectPickerDialog(this)
                .setCityCallBack { proCode, cityCode, areCode, name ->
                    mProvinceCode = proCode
                    mCityCode = cityCode
                    mAreaCode = areCode
                    mAreaName = name
                    if (name.isNotEmpty() && name.length > 3) {
                        mTextCity.text = name.substring(0, 2) + "..."
                    } else {
                        mTextCity.text = name
                    }
                    mRefreshLayout.autoRefresh()
                }
            XPopup.Builder(this).asCustom(citySelectPickerDialog).show()
        } else {
            citySelectPickerDialog?.show()
        }
    }

    private fun getStartDay() {
        // Opens on today, and minDate is set to now, so earlier days cannot be picked. DatePicker
        // months are zero-based, the same as Calendar.set, so no adjustment is needed.
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(
            this,
            { _, year, monthOfYear, dayOfMonth ->
                calendar.set(year, monthOfYear, dayOfMonth)
                travelDate = TimeUtils.date2String(
                    calendar.time,
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                )
                mRefreshLayout.autoRefresh()
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        val datePicker = dialog.datePicker
        datePicker.minDate = (calendar.timeInMillis)
        dialog.show()
    }

    private fun getDestinationData() {
        // Asks for product config under type plus "s". The "destination_ids" entry's value is
        // parsed from JSON into ValueData items, and the dialog is built only if none exists yet.
        NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .getProductConfig(type + "s").runRxLoading(
                { list ->
                    list?.forEach {
                        when {
                            destinationDialog == null && it.type == "destination_ids" -> {
                                val listData =
                                    MyUtils.JsonToArrayList(it.value.toString(), ValueData::class.java)
                                DestinationDialog(listData)
                            }
                        }
                    }
                }
            )
    }

    /**
     * The selected destination string is stored as-is and triggers a refresh. Showing the dialog
     * highlights header 2.
     */
    private fun DestinationDialog(list: ArrayList<ValueData>) {
        if (destinationDialog == null) {
            destinationDialog = DestinationSelectDialog(this, list)
                .setAreaCallBack {
                    destination_ids = it
                    mRefreshLayout.autoRefresh()
                }
                .setShowCallBack {
                    tabType = 2
                    changeTab()
                }
                .setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            XPopup.Builder(this)
                .atView(mViewLineH)
                .asCustom(destinationDialog)
                .show()
        } else {
            destinationDialog?.show()
        }
    }

    //获取出游天数
    private fun getTravelConfig() {
        NetWorkHelper.instance().createApi(ConfigApi::class.java).getConfigBoutiques().runRxLoading({
            if (it.isNullOrEmpty()) return@runRxLoading
            // Only "last_days" rows are cached. The rest of the boutique config is ignored.
            it.forEach {
                if (it.type == "last_days") {
                    map[it.type] = it.value
                }
            }

            val data = map["last_days"]
            if (data.isNullOrEmpty()) return@runRxLoading

            val list = arrayListOf<String>()
            data.forEach {
                list.add(it.name)
            }
            daysDialog(list)
        })
    }

    /**
     * Works like specialtyDialog but joins values from "last_days" into days. Showing it
     * highlights header 6.
     */
    private fun daysDialog(data: List<String>) {
        if (daysDialog == null) {
            daysDialog = LanguageSelectDialog(this, data, true, 0)
                .setLanguageCallBack { list ->
                    val cityData = map["last_days"]
                    days = ""
                    cityData?.forEach {
                        if (list.contains(it.name)) days += if (days.isEmpty()) it.value else ",${it.value}"
                    }
                    mRefreshLayout.autoRefresh()
                }
                .setReSetCallBack {
                    days = ""
                    mRefreshLayout.autoRefresh()
                }
                .setShowCallBack {
                    tabType = 6
                    changeTab()
                }
                .setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            XPopup.Builder(this)
                .atView(mViewLineH)
                .asCustom(daysDialog)
                .show()
        }
    }

    /**
     * Every header is recolored on each call: the one matching tabType gets the accent color and
     * the up triangle, and the rest go back to default. A tabType of 1 highlights nothing here but
     * flips the price order.
     */
    private fun changeTab() {
        mTextDistrict.setTextColor(
            ContextCompat.getColor(
                this,
                if (tabType == 0) R.color.colorAccent else R.color.color28282c
            )
        )
        mImageDistrict.setImageResource(if (tabType == 0) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        mTextStartDate.setTextColor(
            ContextCompat.getColor(
                this,
                if (tabType == 6) R.color.colorAccent else R.color.color28282c
            )
        )
        mImageStartDate.setImageResource(if (tabType == 6) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextHotDestination.setTextColor(
            ContextCompat.getColor(
                this,
                if (tabType == 2) R.color.colorAccent else R.color.color28282c
            )
        )
        mImageDestination.setImageResource(if (tabType == 2) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextHotDistrict.setTextColor(
            ContextCompat.getColor(
                this,
                if (tabType == 3) R.color.colorAccent else R.color.color28282c
            )
        )
        mImageHotDistrict.setImageResource(if (tabType == 3) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextTypeStyle.setTextColor(
            ContextCompat.getColor(
                this,
                if (tabType == 4) R.color.colorAccent else R.color.color28282c
            )
        )
        mImageTypeStyle.setImageResource(if (tabType == 4) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextCategory.setTextColor(
            ContextCompat.getColor(this, if (tabType == 5) R.color.colorAccent else R.color.color28282c)
        )
        mImageCategory.setImageResource(if (tabType == 5) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        // The price order cycles 0 -> 1 -> 2 -> 1 -> 2: the first tap picks the price_low order,
        // and later taps alternate. Each tap reloads from page 1.
        if (tabType == 1) {
            when (priceType) {
                0 -> {
                    priceType = 1
                    mImagePrice.setImageResource(R.mipmap.price_low)
                }
                1 -> {
                    priceType = 2
                    mImagePrice.setImageResource(R.mipmap.price_up)

                }
                2 -> {
                    priceType = 1
                    mImagePrice.setImageResource(R.mipmap.price_low)
                }
            }
            Log.d("chh", "priceType:${priceType}")
            mRefreshLayout.autoRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops an in-progress refresh indicator when leaving the screen. A pending load-more is
        // released and its page rolled back, so it is re-requested later.
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (resAdapter.isLoading) {
                page -= 1
                resAdapter.loadMoreComplete()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A new city clears the business district, which belonged to the old city, and makes the
        // next district tap refetch districts.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            data?.let {
                isRefreshAreaData = true
                bizdistrictCode = ""
                cityCode = it.getStringExtra("code")
                CityName = it.getStringExtra("name")
                if (CityName.isNotEmpty() && CityName.length > 3) {
                    mTextCity.text = CityName.substring(0, 2) + "..."
                } else {
                    mTextCity.text = CityName
                }
                mRefreshLayout.autoRefresh()
            }
        }

        //入住条件
        if (requestCode == RequestCode) {
            // Stay-condition changes reload page 1 directly through initData rather than through
            // autoRefresh.
            if (resultCode == ResultCodePeople && data != null) {
                roomNum = data.getIntExtra("roomNum", 1)
                peopleNum = data.getIntExtra("peopleNum", 1)
                childNum = data.getIntExtra("childNum", 0)

                mTextPeople.text =
                    "${roomNum}间 ${peopleNum}成人 ${childNum}儿童"
                page = 1
                initData()
            } else if (resultCode == ResultCodeDate && data != null) {
                checkInDate = data.getStringExtra("checkInDate")
                checkOutDate = data.getStringExtra("checkOutDate")
                night = data.getIntExtra("night", 1)
                // Dates are split on "-": index 1 is the month and index 2 is the day, as in the
                // today/tomorrow default.
                val checkInData = checkInDate.split("-")
                val checkOutData = checkOutDate.split("-")
                mTextStartEndDate.text =
                    "${checkInData[1]}月${checkInData[2]}日 - ${checkOutData[1]}月${checkOutData[2]}日"
                mTextNightNum.text = "共${night}晚"
                page = 1
                initData()
            } else if (requestCode == RequestCarCode) {
                getShopcarNum()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the screen becomes visible, including after returning from the cart.
        getShopcarNum()
    }

    override fun onBackPressed() {
        // RESULT_OK is set only when at least one distribution was cancelled on this screen.
        if (isDeleteDistribution)
            setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared location filters, so the next instance starts with the all-cities
        // label and no area codes.
        CityName = "全部"
        mProvinceCode = ""
        mCityCode = ""
        mAreaCode = ""
        mAreaName = "全部"
    }

    private fun getShopcarNum() {}
}
