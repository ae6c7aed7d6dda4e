/*
 * Shows a paged list of resources distributed by the user whose id arrives in the intent, for one
 * resource or tour type chosen from the intent's "title", with a bar of filter dialogs above the
 * list. Each filter dialog writes its choice into a field and calls autoRefresh on the refresh
 * layout. The refresh listener then resets page to 1 and calls initData, which picks the boutique
 * or the resource-list endpoint from type and fills resAdapter. Filter options are fetched on
 * first use and cached in map by config type, and each dialog is built once and reused. Location
 * state lives in the companion object, so every instance shares it, and onDestroy clears it.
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

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.AreaDialog
import com.zx.ymy.adapter.PlayRecommendTogetherAdapter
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

import kotlinx.android.synthetic.main.activity_play_recommend_together.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PlayRecommendActivityTogether : BaseActivity(), View.OnClickListener {
    /**
     * Built lazily by categoryDialog from the options under Constant.resConfigMap[type].
     * initCategory sets it back to null so the next tap fetches options again.
     */
    private var categoryDialog: LanguageSelectDialog? = null
    /**
     * Kept between taps. Its data is fetched again only when isRefreshAreaData shows that a new
     * city was picked; see the district branch in onClick.
     */
    private var areaDialog: AreaDialog? = null

    /**
     * Handles every header and filter tap. For the lazily built dialogs, "dialog?.show() ?:
     * fetch()" shows the dialog when the field holds one and otherwise fetches its options; the
     * fetch then builds and shows the dialog itself.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageBack -> onBackPressed()
            R.id.mTextCity -> {
                // Tour types pick province, city and area in place through CitySelectPickerDialog,
                // which fills the companion's mProvinceCode, mCityCode and mAreaCode. Every other
                // type opens CityPickerActivity, whose result comes back in onActivityResult under
                // request code 100 and sets cityCode.
                if (Constant.tourArray.contains(type)) {
                    setCityDataPicker()
                }else{
                    startActivityForResult(Intent(this, CityPickerActivity::class.java), 100)
                }

            }
            // When type is the 特产 type, the hot-region options come from the specialty config
            // endpoint under "region"; for other types they come from the per-type resource
            // config.
            R.id.mLinearHotDistrict -> hotAreaDialog?.show()
                    ?: if (type == Constant.resTypeMap["特产"]) getSpecialtyConfig("region") else getResRegionConfig()
            R.id.mLinearDistrict -> {
                // Districts are loaded per city, so nothing is offered until a city code exists.
                // The cached dialog is reused unless a new city was picked since it was filled; in
                // that case getCityArea fetches again and clears isRefreshAreaData.
                if (cityCode.isNotEmpty()) {
                    if (areaDialog != null && !isRefreshAreaData) {
                        areaDialog!!.show()
                    } else
                        getCityArea()
                } else
                    showError("请先选择一个城市")
            }
            R.id.mLinearPrice -> {
                // Setting tabType to PRICE makes changeTab cycle the price sort and start a
                // refresh.
                tabType = 1
                changeTab()
            }
            R.id.mLinearStartDate -> {
                // For tourArray[0] and tourArray[2] this header is a trip-length filter backed by
                // the last_days config. For the other tour type it opens a date picker for
                // travelDate. Header highlighting is cleared first because the picker does not
                // report show and dismiss the way the popups do.
                if (type == Constant.tourArray[0] || type == Constant.tourArray[2]) {
                    daysDialog?.show() ?: getTravelConfig()
                } else {
                    tabType = -1
                    changeTab()
                    getStartDay()
                }
            }
            R.id.mLinearCategory -> categoryDialog?.show() ?: getResConfig()
            R.id.mLinearTypeStyle -> specialtyDialog?.show() ?: getSpecialtyConfig("types")
            // The date screen and the people screen both return under RequestCode;
            // onActivityResult tells them apart by ResultCodeDate and ResultCodePeople.
            R.id.mLinearDate -> startActivityForResult(Intent(this, SelectDateActivity::class.java), RequestCode)
            R.id.mTextPeople -> startActivityForResult(Intent(this, CheckInConditionActivity::class.java), RequestCode)
            R.id.mLinearDestination -> {
                // destinationDialog is built only when getDestinationData finds a destination_ids
                // entry, so each tap fetches again until one is found.
                if (destinationDialog == null) getDestinationData()
                else destinationDialog?.show()
            }
            R.id.mRlshopcar ->startActivityForResult(Intent(this, ShopcartActivity::class.java), RequestCarCode)
        }
    }

    private var specialtyDialog: LanguageSelectDialog? = null

    private lateinit var typeAdapter: ResTitleTypeAdapter
    /**
     * Main list. initData fills it, load-more appends to it, and cancelDistribution edits it in
     * place.
     */
    private lateinit var resAdapter: PlayRecommendTogetherAdapter
    private lateinit var groupAdapter: WithTheGroupAdapter
    //是否删减分销返回刷新
    private var isDeleteDistribution = false
    private var userId = 0
    /**
     * Only passed to the PlayRecommendTogetherAdapter constructor.
     */
    private var isMyselfCheck = false
    /**
     * Index into Constant.priceArray, sent as the price sort. It starts at 0; changeTab moves it
     * to 1 and then alternates it between 1 and 2.
     */
    private var priceType = 0
    /**
     * One-based page of the list. Load-more increments it before the request, and the failure path
     * and onStop step it back.
     */
    private var page = 1
    private var size = 10
    private var boutique = Constant.tourArray[0]
    /**
     * Current resource type key. initCategory replaces the starting value based on the title, and
     * initData compares type with Constant.tourArray and the Constant.resTypeMap values to choose
     * the endpoint and its parameters.
     */
    private var type = boutique
    /**
     * Search text, set only by the keyboard search action.
     */
    private var q = ""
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
     * Which header changeTab highlights: one of the companion constants from AREA to DAYS, or -1
     * for none.
     */
    private var tabType = -1
    private var hotAreaDialog: LanguageSelectDialog? = null
    /**
     * Cache of config values keyed by config type, such as "region", "types", "last_days" or a key
     * from Constant.resConfigMap. Every fetch writes into this one map, and each selection
     * callback reads its own key from it to turn the picked names into value codes.
     */
    private var map = HashMap<String, List<Value>>()
    /**
     * Business district code chosen in the area dialog. It is cleared when a new city comes back
     * from CityPickerActivity, and it is sent only for the hotel, homestay, sight and dining
     * types.
     */
    private var bizdistrictCode = ""
    private var daysDialog: LanguageSelectDialog? = null
    private var supplierDialog: LanguageSelectDialog? = null
    private var destinationDialog: DestinationSelectDialog? = null

    /**
     * Filter values sent with the list requests. The multi-select ones hold the chosen entries'
     * value codes joined by commas; each dialog's reset callback sets its field back to empty.
     */
    private var days = ""
    private var types = ""
    private var supplier = ""
    private var travelDate = ""
    private var region = ""
    /**
     * Room and guest counts and stay dates. initCategory seeds them for hotel and homestay titles,
     * onActivityResult updates them, and the item click handler passes them to the detail screens.
     */
    private var roomNum = 1
    private var peopleNum = 1
    private var childNum = 0
    private var checkInDate = ""
    private var checkOutDate = ""
    private var night = 1
    /**
     * Selection from the category dialog. initData copies it into the field that matches type
     * before making the request.
     */
    private var category = ""
    private var hotelFacility = ""
    private var homeStayFacility = ""
    private var cuisine = ""
    private var playway = ""
    private var destination_ids = ""
    private var title = ""

    /**
     * initView has to run before initListener, because initListener attaches listeners to
     * resAdapter and typeAdapter, which initView creates.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    private fun initView() {
        // The title extra read below decides the type: initCategory maps it through
        // Constant.resTypeMap or through the tour names.
        userId = intent.getIntExtra("userId", 0)
        isMyselfCheck = intent.getBooleanExtra("isMyselfCheck", false)
        title = intent.getStringExtra("title")
        ImmersionBar.with(this).init()
        // cityCode is shared through the companion object. It is cleared here so each opening
        // starts with no city filter, and the label is reset to match.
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

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mRecycleViewType.layoutManager = manager
        typeAdapter = ResTitleTypeAdapter(R.layout.item_play_recommend_title)
        mRecycleViewType.adapter = typeAdapter
        typeAdapter.setNewData(titleTypeList)
        // initCategory runs before resAdapter is assigned below, yet it can call initData, whose
        // callbacks write to resAdapter. Those callbacks must therefore arrive only after initView
        // has returned.
        initCategory()

        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.addItemDecoration(ItemDivider()
                .setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(this@PlayRecommendActivityTogether, R.color.colorE1E1E1))
                .dividerMargin(SizeUtils.dp2px(15f))
                .setNoDividerNum(2))
        // The adapter receives the signed-in user's id, or 0 when DataStoreUtil returns no user,
        // together with isMyselfCheck.
        resAdapter = PlayRecommendTogetherAdapter(R.layout.item_play_recommend_together, DataStoreUtil.getUserInfo()?.id
                ?: 0, isMyselfCheck)
        resAdapter.setEnableLoadMore(true)
        mRecycleView.adapter = resAdapter
        groupAdapter = WithTheGroupAdapter(R.layout.item_with_the_group)
        groupAdapter.setEnableLoadMore(true)
    }

    /**
     * Requests the current page using every filter field and sends the response into resAdapter.
     */
    private fun initData() {
        if (type=="specialty"){
            mRlshopcar?.visibility=View.GONE
            getShopcarNum()
        }else {
            mRlshopcar?.visibility=View.GONE
        }
        // Tour types go through the boutique endpoint; days is sent only for tourArray[0] and
        // tourArray[2], and travelDate only for tourArray[1]. Every other type uses the resource
        // list endpoint.
        if (Constant.tourArray.contains(type)) {
            if (type == "tour-special") {
                NetWorkHelper.instance().createApi(DistributionApi::class.java).getUserResListBoutique(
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
                NetWorkHelper.instance().createApi(DistributionApi::class.java).getUserResListBoutique(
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
        }
        else {
            // One category dialog serves five types, so its comma-joined choice is copied into the
            // field the current type sends. For example, with the 酒店 type it becomes
            // hotelFacility, and the other facility fields are sent as empty.
            if (type == Constant.resTypeMap["酒店"]) {
                hotelFacility = category
            } else if (type == Constant.resTypeMap["民宿"]) {
                homeStayFacility = category
            } else if (type == Constant.resTypeMap["餐饮"]) {
                cuisine = category
            } else if (type == Constant.resTypeMap["景点"]) {
                playway = category
            }else if (type == Constant.resTypeMap["特色"]) {
                types = category
            }
            // Parameters that belong to one type are blanked for the others: bizdistrictCode goes
            // only with hotel, homestay, sight and dining, and region and types go only with 特产
            // and 特色.
            NetWorkHelper.instance().createApi(DistributionApi::class.java).getUserResList(
                    userId,
                    page,
                    size,
                    type,
                    q,
                    cityCode,
                    Constant.priceArray[priceType],
                    if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"] || type == Constant.resTypeMap["景点"] || type == Constant.resTypeMap["餐饮"]) bizdistrictCode else "",
                    if (type == Constant.resTypeMap["酒店"]) hotelFacility else "",
                    if (type == Constant.resTypeMap["民宿"]) homeStayFacility else "",
                    if (type == Constant.resTypeMap["餐饮"]) cuisine else "",
                    if (type == Constant.resTypeMap["景点"]) playway else "",
                    if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) region else "",
                    if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) types else ""
            )

            NetWorkHelper.instance().createApi(DistributionApi::class.java).getUserResList(
                    userId,
                    page,
                    size,
                    type,
                    q,
                    cityCode,
                    Constant.priceArray[priceType],
                    if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"] || type == Constant.resTypeMap["景点"] || type == Constant.resTypeMap["餐饮"]) bizdistrictCode else "",
                    if (type == Constant.resTypeMap["酒店"]) hotelFacility else "",
                    if (type == Constant.resTypeMap["民宿"]) homeStayFacility else "",
                    if (type == Constant.resTypeMap["餐饮"]) cuisine else "",
                    if (type == Constant.resTypeMap["景点"]) playway else "",
                    if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) region else "",
                    if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) types else ""
            )
        }?.runRxLoading({
            // On success, page 1 replaces the list, or shows the empty view when data is null or
            // empty; later pages are appended. lastPage from the response ends paging: with
            // lastPage 3, loading page 3 calls loadMoreEnd.
            mRefreshLayout.finishRefresh()
            if (it != null) {
                val total = it.lastPage
                if (page == 1) {
                    if (it.data.isNullOrEmpty()) {
                        resAdapter.setNewData(null)
                        resAdapter.setEmptyView(ListEmptyView(mRecycleView, "暂无数据").root)
                    } else
                        resAdapter.setNewData(it.data)
                } else {
                    resAdapter.addData(it.data)
                    resAdapter.loadMoreComplete()
                }
                if (page >= total) {
                    resAdapter.loadMoreEnd()
                }
            }
        }) {
            // On failure, a first page clears the list. For a later page, the increment made by
            // the load-more listener is undone, so the next attempt asks for the same page again.
            mRefreshLayout.finishRefresh()
            if (page == 1)
                resAdapter.setNewData(null)
            else {
                page--
                resAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * Sets up the filter bar from title and loads the first page. Filter fields are cleared first,
     * and categoryDialog is dropped because its options depend on the type.
     */
    private fun initCategory() {
        categoryDialog = null
        supplier = ""
        category = ""
        hotelFacility = ""
        homeStayFacility = ""
        cuisine = ""
        playway = ""
        // Titles found in Constant.resTypeMap are resource types and show the companion CityName.
        // Any other title is a tour type and shows mAreaName from the province/city/area picker.
        if (Constant.resTypeMap.containsKey(title)) {
            mTextCity.text =CityName
            when (title){
                "景点"->{
                    mTextCategory.text = "景点玩法"
                }
                "民宿"->{
                    mTextCategory.text = "民宿配套"
                }
                "特色"->{
                    mTextCategory.text = "品类"
                }
                "酒店"->{
                    mTextCategory.text = "住宿配套"
                }
                "餐饮"->{
                    mTextCategory.text = "菜系"
                }
                else->{}
            }
            mLinearDestination.visibility = View.GONE
            mLinearStartDate.visibility = View.GONE
            mLinearCategory.visibility = View.VISIBLE
            if (title == "酒店" || title == "民宿") {
                mLinearDateFilter.visibility = View.GONE
                // Hotel and homestay default to one night, from now until the same time tomorrow,
                // with one room and one adult. TimeUtils' default pattern gives a year-month-day
                // date part. After splitting on the space and then on "-", index 1 is the month
                // and index 2 the day, which gives the label "M月D日 - M月D日".
                val startDate = TimeUtils.getNowString()
                val endDate = TimeUtils.millis2String(TimeUtils.getNowMills() + TimeConstants.DAY)
                val start = startDate.split(" ")[0].split("-")
                val end = endDate.split(" ")[0].split("-")
                mTextStartEndDate.text = "${start[1]}月${start[2]}日 - ${end[1]}月${end[2]}日"
                night = 1
                mTextNightNum.text = "共${night}晚"
                roomNum = 1
                peopleNum = 1
                childNum = 0
                checkInDate = startDate.split(" ")[0]
                checkOutDate = endDate.split(" ")[0]
            } else {
                mLinearDateFilter.visibility = View.GONE
            }
            // A load starts here only when the type changes. If the title maps to the type already
            // held, this method makes no request.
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
            // 跟团游 and 特色游 label the header 天数 and use tourArray[0] and tourArray[2]. Any other
            // title that is not a resource type falls through to tourArray[1] with a
            // departure-date header.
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
        // Runs after the branch above and overrides its visibility for the 特产 and 特色 types, which
        // filter by hot region instead of by district and destination.
        if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) {
            mLinearHotDistrict.visibility = View.VISIBLE
            mLinearStartDate.visibility = View.GONE
            mLinearDistrict.visibility = View.GONE

            // 特产展示 特色隐藏
            mLinearTypeStyle.visibility = if (type == Constant.resTypeMap["特色"]) View.GONE else View.VISIBLE
            mLinearDestination.visibility = View.GONE
            // 特产者隐藏 特色展示
            mLinearCategory.visibility = if (type == Constant.resTypeMap["特色"]) View.VISIBLE else View.GONE
        } else {
            mLinearHotDistrict.visibility = View.GONE
            mLinearDistrict.visibility = View.VISIBLE
            mLinearDistrict.gravity = Gravity.LEFT
            mLinearTypeStyle.visibility = View.GONE
            // The remaining types outside the four resource types, that is the tours, show
            // destination and start-date filters. Hotel, homestay, dining and sight show district
            // and category instead.
            if (type != Constant.resTypeMap["酒店"] && type != Constant.resTypeMap["民宿"] && type != Constant.resTypeMap["餐饮"] && type != Constant.resTypeMap["景点"]) {
                mLinearDistrict.visibility = View.GONE
                mLinearDestination.visibility = View.VISIBLE
                mLinearStartDate.visibility = View.VISIBLE
                mLinearCategory.visibility = View.GONE

            } else {
                mLinearDestination.visibility = View.GONE
                mLinearStartDate.visibility = View.GONE
                mLinearCategory.visibility = View.VISIBLE

            }
            mLinearPrice.gravity = Gravity.CENTER
            mViewMargin.visibility = View.GONE
        }
    }

    /**
     * Wires up refresh, paging, item actions and search. Every filter ends by calling autoRefresh,
     * so the refresh listener is where those reloads reset page to 1.
     */
    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // page is incremented before initData; the failure path and onStop subtract it again.
        resAdapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)
        typeAdapter.setOnItemClickListener { _, _, _ -> }
        resAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ResData
            when (view?.id) {
                R.id.delete -> cancelDistribution(data.id, position)
                R.id.mToshopcart -> addToshopcart(data.id, 1)
                R.id.mLinearItem -> {
                    // The detail screen depends on the row's own type. Tour types open the group
                    // detail with USER_ID as "type" and pass on the caller's roleZh, trueName and
                    // avatar extras. Sight rows whose source is "tty" open SightResDetailActivity
                    // with price, commission and ticket. All other rows open ResDetailActivity.
                    // Both non-tour screens receive the current stay dates and guest counts.
                    if (Constant.tourArray.contains(data.type)) {
                        startActivity(Intent(this, WithTheGroupDetailActivity::class.java)
                                .putExtra("id", data.distributable_id)
                                .putExtra("type", USER_ID)
                                .putExtra("travelType", data.type)
                                .putExtra("distribution_id", data.id)
                                .putExtra("isDistribution", true)
                                .putExtra("roleZh", intent.getStringExtra("roleZh"))
                                .putExtra("trueName", intent.getStringExtra("trueName"))
                                .putExtra("avatar", intent.getStringExtra("avatar"))
                                .putExtra("userId", userId))
                    } else if (data.type == "sight" && data.source_type == "tty") {
                        startActivity(Intent(this, SightResDetailActivity::class.java)
                                .putExtra("checkInDate", checkInDate)
                                .putExtra("checkOutDate", checkOutDate)
                                .putExtra("night", night)
                                .putExtra("roomNum", roomNum)
                                .putExtra("peopleNum", peopleNum)
                                .putExtra("childNum", childNum)
                                .putExtra("id", data.distributable_id)
                                .putExtra("type", data.type)
                                .putExtra("distribution_id", data.id)
                                .putExtra("price", data.sale_price)
                                .putExtra("isDistribution", true)
                                .putExtra("commission_rate",data.commission_rate)
                                .putExtra("ticket_id", data.ticket_id)
                        )
                    } else
                        startActivity(Intent(this, ResDetailActivity::class.java)
                                .putExtra("checkInDate", checkInDate)
                                .putExtra("checkOutDate", checkOutDate)
                                .putExtra("night", night)
                                .putExtra("roomNum", roomNum)
                                .putExtra("peopleNum", peopleNum)
                                .putExtra("childNum", childNum)
                                .putExtra("id", data.distributable_id)
                                .putExtra("type", data.type)
                                .putExtra("distribution_id", data.id)
                                .putExtra("isDistribution", true)
                        )
                }
                R.id.mTvDoTop -> {
                    // topped_status 0 leads to pinning and 1 leads to unpinning, which matches the
                    // checks in doTopShop and doDeleteTopShop. Pinning is refused once getPlaceNum
                    // counts 3 topped rows.
                    if (data.topped_status == 0) {
                        val adapterNumber = adapter.data as List<ResData>
                        if (getPlaceNum(adapterNumber) >= 3) {
                            showSuccess("置顶数量不能多于${TopNumber}")
                        } else {
                            doTopShop(data.id)
                        }
                    } else if (data.topped_status == 1) {
                        doDeleteTopShop(data.id)
                    }
                }
            }
        }
        groupAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as BoutiquesData
            startActivity(Intent(this, WithTheGroupDetailActivity::class.java)
                    .putExtra("id", data.id)
                    .putExtra("type", USER_ID)
                    .putExtra("isDistribution", true))
        }
        // Only the search action is consumed; other editor actions return false. autoRefresh sends
        // the new q through the refresh listener, which reloads from page 1.
        mTextSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                q = v.text.toString()
                MyUtils.closeActivityKeybord(this)
                mRefreshLayout.autoRefresh()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Counts topped rows among the first TopNumber rows, and only when the list holds at least
     * TopNumber rows; otherwise it returns 0. With TopNumber 3, rows with statuses 1, 1, 1, 0 give
     * 3, while a two-row list gives 0 whatever its statuses.
     */
    private fun getPlaceNum(adapterNumber: List<ResData>): Int {
        var topNumber = 0
        if (adapterNumber.size >= TopNumber) {
            for (i in 0 until TopNumber) {
                if (adapterNumber[i].topped_status == 1) {
                    topNumber++
                }
            }
        }
        return topNumber
    }

    /*****
     * 添加购物车
     * ***
     */
    private fun addToshopcart(distribution_id: Int, amount: Int) {
        // Adds amount units of a distribution to the cart and writes the returned count into the
        // badge. The badge is made visible when the count is above zero; otherwise its visibility
        // is left as it was.
        NetWorkHelper.instance().createApi(DistributionApi::class.java).addtoShopcart(
                distribution_id,
                amount
        ).runRxLoading({
            showSuccess("加入购物车成功")
            it?.apply {
                tv_car_num.text="${it.count}"
                if (it.count>0){
                    tv_car_num.visibility= View.VISIBLE
                }
            }
        }) { }
    }

    /**
     * Pins one distribution. Only a response reporting topped_status 1 counts as success, and then
     * the list reloads from page 1 to show the server's pinned state. Any other response shows an
     * error toast.
     */
    private fun doTopShop(distribution_id: Int) {
        NetWorkHelper.instance().createApi(DistributionApi::class.java).doTopShop(
                distribution_id
        ).runRxLoading({
            if (it != null && it.topped_status == 1) {
                page = 1
                initData()
            } else {
                showSuccess("置顶错误")
            }
        }) { }
    }

    /**
     * Works like doTopShop in reverse: success is a response with topped_status 0.
     */
    private fun doDeleteTopShop(distribution_id: Int) {
        NetWorkHelper.instance().createApi(DistributionApi::class.java).doDeleteShop(
                distribution_id
        ).runRxLoading({
            if (it != null && it.topped_status == 0) {
                page = 1
                initData()
            } else {
                showSuccess("取消置顶错误")
            }
        }) { }
    }

    /**
     * Removes the row locally by adapter position instead of reloading. It shows the empty view
     * when the last row goes, and sets isDeleteDistribution so onBackPressed reports RESULT_OK.
     */
    private fun cancelDistribution(id: Int, position: Int) {
        NetWorkHelper.instance().createApi(DistributionApi::class.java).deleteDistributions(id).runRxLoading({
            showSuccess("取消分销成功")
            resAdapter.remove(position)
            if (resAdapter.data.size == 0) {
                resAdapter.setEmptyView(ListEmptyView(mRecycleView, "暂无数据").root)
            }
            isDeleteDistribution = true
        })
    }

    /**
     * Fetches the per-type config, caches every entry in map, and builds the hot-region dialog
     * from the names under "region". Empty or missing data stops without a message, so the next
     * tap fetches again.
     */
    private fun getResRegionConfig() {
        NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfig(type).runRxLoading({ res ->
            if (res == null || res.isEmpty()) return@runRxLoading
            res.apply {
                forEach {
                    map[it.type] = it.value
                }
            }
            val value = map["region"]
            if (value == null || value.isEmpty()) return@runRxLoading
            val data = ArrayList<String>()
            value.forEach {
                data.add(it.name)
            }
            hotAreaDialog(data)
        })
    }

    /**
     * Same fetch as getResRegionConfig, but setData picks the category options through
     * Constant.resConfigMap.
     */
    private fun getResConfig() {
        NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfig(type).runRxLoading({ res ->
            if (res == null || res.isEmpty()) return@runRxLoading
            res.apply {
                forEach {
                    map[it.type] = it.value
                }
            }
            setData()
        })
    }

    private fun setData() {
        // Constant.resConfigMap turns the current type into the config key that holds its category
        // options.
        val value = map[Constant.resConfigMap[type]] ?: return
        if (value.isEmpty()) return
        val data = ArrayList<String>()
        value.forEach {
            data.add(it.name)
        }
        categoryDialog(data)
    }

    /**
     * The parameter shadows the type field and names the wanted config entry, "region" or "types".
     * Only the matching entry is cached in map; it builds the hot-region dialog or the type-style
     * dialog. return@forEach skips only an entry whose values are empty.
     */
    private fun getSpecialtyConfig(type: String) {
        NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfigToSpecialty().runRxLoading({ res ->
            if (res == null || res.isEmpty()) return@runRxLoading
            res.apply {
                forEach {
                    if (it.type == type && type == "region") {
                        val value = it.value
                        if (value == null || value.isEmpty()) return@forEach
                        val data1 = ArrayList<String>()
                        map[it.type] = it.value
                        value.forEach { value: Value ->
                            data1.add(value.name)
                        }
                        hotAreaDialog(data1)
                    } else if (it.type == type && type == "types") {
                        val value = it.value
                        if (value == null || value.isEmpty()) return@forEach
                        val data = ArrayList<String>()
                        map[it.type] = it.value
                        value.forEach { value: Value ->
                            data.add(value.name)
                        }
                        specialtyDialog(data)
                    }
                }
            }
        })
    }

    /**
     * The callback receives the picked names. Each map["types"] entry whose name is among them
     * adds its value code, joined by commas: if entries named A and B with values 3 and 5 are both
     * picked, types becomes "3,5". The show and dismiss callbacks keep the header highlight in
     * step with the popup.
     */
    private fun specialtyDialog(data: MutableList<String>) {
        if (specialtyDialog == null) {
            specialtyDialog = LanguageSelectDialog(this, data, true, 0).setLanguageCallBack {
                val value = map["types"]
                types = ""
                value?.forEach { value ->
                    if (it.contains(value.name)) {
                        types += (if (types.isEmpty()) {
                            value.value
                        } else ",${value.value}")
                    }
                }
                mRefreshLayout.autoRefresh()
            }.setReSetCallBack {// 重置
                types = ""
                mRefreshLayout.autoRefresh()
            }.setShowCallBack {// 展示
                tabType = HOT_DESTINATION
                changeTab()
            }.setDismissCallBack {// 关闭
                tabType = -1
                changeTab()
            }
            XPopup.Builder(this).atView(mViewLineH).asCustom(specialtyDialog).show()
        }
    }

    /**
     * Same pattern as specialtyDialog, but it writes region from map["region"] and highlights the
     * HOT_AREA header.
     */
    private fun hotAreaDialog(data: MutableList<String>) {
        if (hotAreaDialog == null) {
            hotAreaDialog = LanguageSelectDialog(this, data, true, 0).setLanguageCallBack {
                val value = map["region"]
                region = ""
                value?.forEach { value ->
                    if (it.contains(value.name)) {
                        region += (if (region.isEmpty()) {
                            value.value
                        } else ",${value.value}")
                    }
                }
                mRefreshLayout.autoRefresh()
            }.setReSetCallBack {// 重置
                region = ""
                mRefreshLayout.autoRefresh()
            }.setShowCallBack {// 展示
                tabType = HOT_AREA
                changeTab()
            }.setDismissCallBack {// 关闭
                tabType = -1
                changeTab()
            }
            XPopup.Builder(this).atView(mViewLineH).asCustom(hotAreaDialog).show()
        }
    }

    /**
     * The first district list builds areaDialog; later lists replace its data and show it.
     * isRefreshAreaData is cleared only after non-empty data arrives, so after an empty response
     * the next tap fetches again.
     */
    private fun getCityArea() {
        NetWorkHelper.instance().createApi(CityApi::class.java).getDistricts(cityCode).runRxLoading({
            if (!it.isNullOrEmpty()) {
                if (areaDialog == null)
                    areaDialog(it as ArrayList<CityAreaData>)
                else
                    areaDialog?.apply {
                        setAreaData(it)
                        show()
                    }
                isRefreshAreaData=false
            }
        })
    }

    /**
     * Fills the second column of the area dialog. An empty list is set when none come back, so the
     * children of a previously chosen district do not stay on screen.
     */
    private fun getBusinessDistrict(district: String) {
        NetWorkHelper.instance().createApi(CityApi::class.java).getBizdistrictsForCity(district).runRxLoading({
            if (!it.isNullOrEmpty()) {
                areaDialog?.apply {
                    areaDialog?.setAreaChildData(it)
                }
            } else {
                areaDialog?.apply {
                    areaDialog?.setAreaChildData(ArrayList())
                }
            }
        })
    }

    /**
     * Builds the supplier dialog from the names cached under map["supplier_id"], stopping when
     * that entry is missing or empty.
     */
    private fun setData(type: String) {
        when (type) {
            "supplier_id" -> {
                val value = map["supplier_id"] ?: return
                if (value.isEmpty()) return
                val data = ArrayList<String>()
                value.forEach {
                    data.add(it.name)
                }
                supplierDialog(data)
            }
        }
    }

    /**
     * Same multi-select pattern as specialtyDialog, but for supplier, and it highlights the
     * SUPPLIER header.
     */
    private fun supplierDialog(data: MutableList<String>) {
        if (supplierDialog == null) {
            supplierDialog = LanguageSelectDialog(this, data, true, 0).setLanguageCallBack {
                val value = map["supplier_id"]
                supplier = ""
                value?.forEach { value ->
                    if (it.contains(value.name)) {
                        supplier += (if (supplier.isEmpty()) {
                            value.value
                        } else ",${value.value}")
                    }
                }
                mRefreshLayout.autoRefresh()
            }.setReSetCallBack {// 重置
                supplier = ""
                mRefreshLayout.autoRefresh()
            }.setShowCallBack {// 展示
                tabType = SUPPLIER
                changeTab()
            }.setDismissCallBack {// 关闭
                tabType = -1
                changeTab()
            }
            XPopup.Builder(this).atView(mViewLineH).asCustom(supplierDialog).show()
        }
    }

    /**
     * Selections are resolved against map under Constant.resConfigMap[type] when the callback
     * runs, so they use the current type's options.
     */
    private fun categoryDialog(data: MutableList<String>) {
        if (categoryDialog == null) {
            categoryDialog = LanguageSelectDialog(this, data, true, 0).setLanguageCallBack {
                val value = map[Constant.resConfigMap[type]]
                category = ""
                value?.forEach { value ->
                    if (it.contains(value.name)) {
                        category += (if (category.isEmpty()) {
                            value.value
                        } else ",${value.value}")
                    }
                }
                mRefreshLayout.autoRefresh()
            }.setReSetCallBack {// 重置
                category = ""
                mRefreshLayout.autoRefresh()
            }.setShowCallBack {// 展示
                tabType = CATEGORY
                changeTab()
            }.setDismissCallBack {// 关闭
                tabType = -1
                changeTab()
            }
            XPopup.Builder(this).atView(mViewLineH).asCustom(categoryDialog).show()
        }
    }

    /**
     * Picking a district fetches its business districts into the child column. Picking a child
     * sets bizdistrictCode and the district label, then refreshes. Once built, the dialog is
     * reused.
     */
    private fun areaDialog(data: ArrayList<CityAreaData>) {
        if (areaDialog == null) {
            areaDialog = AreaDialog(this, data).setAreaCallBack {
                getBusinessDistrict(it)
            }.setAreaChildCallBack { code, name ->
                bizdistrictCode = code
                mTextDistrict.text = name
                mRefreshLayout.autoRefresh()
            }.setShowCallBack {// 展示
                tabType = AREA
                changeTab()
            }.setDismissCallBack {// 关闭
                tabType = -1
                changeTab()
            }
            XPopup.Builder(this).atView(mViewLineH).asCustom(areaDialog).show()
        } else {
            areaDialog?.show()
        }
    }

    /**
     * 选择地址
     */
    private fun setCityDataPicker() {
        // The chosen codes go into the companion fields, which the boutique request sends. Names
        // longer than 3 characters are cut to 2 characters plus "...": a 5-character name shows
        // its first 2 characters followed by "...", while a 3-character name shows in full.
        if (citySelectPickerDialog == null) {
            citySelectPickerDialog = CitySelectPickerDialog(this).setCityCallBack { proviceCode, cityCode, areaCode, areaName ->
                mProvinceCode = proviceCode
                mCityCode = cityCode
                mAreaCode = areaCode
                mAreaName = areaName
                if (areaName.isNotEmpty() && areaName.length > 3) {
                    mTextCity.text = areaName.substring(0, 2) + "..."
                } else {
                    mTextCity.text = areaName
                }
                mRefreshLayout.autoRefresh()
            }
            XPopup.Builder(this).asCustom(citySelectPickerDialog).show()
        } else {
            citySelectPickerDialog?.show()
        }
    }

    private fun getStartDay() {
        // The same Calendar starts the picker at today and later receives the picked date, so
        // minDate is read from it before any date is picked.
        val c = Calendar.getInstance()
        val dialog = DatePickerDialog(this@PlayRecommendActivityTogether, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            c.set(year, month, dayOfMonth)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // travelDate is stored as yyyy-MM-dd and sent only for the tour type that uses a
            // departure date.
            travelDate = TimeUtils.date2String(c.time, dateFormat)
            mRefreshLayout.autoRefresh()
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        val datePicker = dialog.datePicker
        datePicker.minDate = c.timeInMillis // 设置当前日期之前的日期不能被选择
        dialog.show()
    }

    /**
     * 获取目的地列表
     */
    private fun getDestinationData() {
        // The product config key is the current type with "s" appended. The dialog is built from
        // the first entry whose type is destination_ids; that entry's value is parsed from its
        // string form as a JSON list of ValueData.
        NetWorkHelper.instance().createApi(DistributionApi::class.java).getProductConfig("${type}s").runRxLoading({ list ->
            if (list.isNullOrEmpty()) return@runRxLoading
            // 目的地
            list.forEach { travelConfig ->
                if (destinationDialog == null && travelConfig.type == "destination_ids") {
                    val valueData = MyUtils.JsonToArrayList(travelConfig.value.toString(), ValueData::class.java)
                    DestinationDialog(valueData)
                }
            }
        })
    }

    /**
     * Picking destinations stores the dialog's string in destination_ids, which the boutique
     * requests send. The popup highlights the SUPPLIER header, which changeTab draws as the
     * destination header.
     */
    private fun DestinationDialog(data: ArrayList<ValueData>) {
        if (destinationDialog == null) {
            destinationDialog = DestinationSelectDialog(this, data).setAreaCallBack {
                destination_ids = it
                mRefreshLayout.autoRefresh()
            }.setShowCallBack {// 展示
                tabType = SUPPLIER
                changeTab()
            }.setDismissCallBack {// 关闭
                tabType = -1
                changeTab()
            }
            XPopup.Builder(this).atView(mViewLineH).asCustom(destinationDialog).show()
        } else {
            destinationDialog?.show()
        }
    }

    /**
     * 获取出行天数配置
     */
    private fun getTravelConfig() {
        // Only the "last_days" entry of the boutique config is cached; its names become the
        // trip-length choices.
        NetWorkHelper.instance().createApi(ConfigApi::class.java).getConfigBoutiques().runRxLoading({ res ->
            if (res == null || res.isEmpty()) return@runRxLoading
            res.forEach {
                if (it.type == "last_days") {
                    map[it.type] = it.value
                }
            }
            val value = map["last_days"] ?: return@runRxLoading
            if (value.isEmpty()) return@runRxLoading
            val data = ArrayList<String>()
            value.forEach {
                data.add(it.name)
            }
            daysDialog(data)
        })
    }

    /**
     * Same multi-select pattern, but it writes days from map["last_days"] and highlights the DAYS
     * header.
     */
    private fun daysDialog(data: MutableList<String>) {
        if (daysDialog == null) {
            daysDialog = LanguageSelectDialog(this, data, true, 0).setLanguageCallBack {
                val value = map["last_days"]
                days = ""
                value?.forEach { value ->
                    if (it.contains(value.name)) {
                        days += (if (days.isEmpty()) {
                            value.value
                        } else ",${value.value}")
                    }
                }
                mRefreshLayout.autoRefresh()
            }.setReSetCallBack {// 重置
                days = ""
                mRefreshLayout.autoRefresh()
            }.setShowCallBack {// 展示
                tabType = DAYS
                changeTab()
            }.setDismissCallBack {// 关闭
                tabType = -1
                changeTab()
            }
            XPopup.Builder(this).atView(mViewLineH).asCustom(daysDialog).show()
        }
    }

    /**
     * Repaints each header: the one matching tabType gets the accent color and the upright
     * triangle, and the rest get the default color and the inverted triangle. With PRICE it also
     * moves priceType from 0 to 1, then between 2 and 1 on later taps, swaps the arrow image and
     * refreshes. Other tab values only repaint.
     */
    private fun changeTab() {
        mTextDistrict.setTextColor(ContextCompat.getColor(this, if (tabType == AREA) R.color.colorAccent else R.color.color28282c))
        mImageDistrict.setImageResource(if (tabType == AREA) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextStartDate.setTextColor(ContextCompat.getColor(this, if (tabType == DAYS) R.color.colorAccent else R.color.color28282c))
        mImageStartDate.setImageResource(if (tabType == DAYS) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextHotDestination.setTextColor(ContextCompat.getColor(this, if (tabType == SUPPLIER) R.color.colorAccent else R.color.color28282c))
        mImageDestination.setImageResource(if (tabType == SUPPLIER) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextHotDistrict.setTextColor(ContextCompat.getColor(this, if (tabType == HOT_AREA) R.color.colorAccent else R.color.color28282c))
        mImageHotDistrict.setImageResource(if (tabType == HOT_AREA) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextTypeStyle.setTextColor(ContextCompat.getColor(this, if (tabType == HOT_DESTINATION) R.color.colorAccent else R.color.color28282c))
        mImageTypeStyle.setImageResource(if (tabType == HOT_DESTINATION) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextCategory.setTextColor(ContextCompat.getColor(this, if (tabType == CATEGORY) R.color.colorAccent else R.color.color28282c))
        mImageCategory.setImageResource(if (tabType == CATEGORY) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        if (tabType == PRICE) {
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
            Log.d("chh", "priceType:$priceType")
            mRefreshLayout.autoRefresh()
        }
    }

    override fun getContentId() = R.layout.activity_play_recommend_together

    override fun getToolbar(): Toolbar? = null

    /**
     * If the activity stops in the middle of a request, the refresh spinner is ended. Otherwise, a
     * load-more in progress is rolled back by one page, so the same page is requested next time.
     */
    override fun onStop() {
        super.onStop()
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else if (resAdapter.isLoading) {
            page--
            resAdapter.loadMoreComplete()
        }
    }

    private var citySelectPickerDialog: CitySelectPickerDialog? = null
    /**
     * 100 is the CityPickerActivity request. A new city flags the area data to be fetched again
     * and clears bizdistrictCode, since business districts belong to the old city. CityName is
     * kept in the companion, and initCategory shows it for resource types.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                isRefreshAreaData=true
                bizdistrictCode = ""
                cityCode = data.getStringExtra("code")
                val cityName = data.getStringExtra("name")
                CityName = cityName
                if (cityName.isNotEmpty() && cityName.length > 3) {
                    mTextCity.text = cityName.substring(0, 2) + "..."
                } else {
                    mTextCity.text = cityName
                }
                mRefreshLayout.autoRefresh()
            }
        }
        // People and date results both reset to page 1 and reload. The branch checking for
        // RequestCarCode sits inside requestCode == RequestCode, so it is never reached.
        if (requestCode == RequestCode) {
            if (resultCode == ResultCodePeople && data != null) {
                roomNum = data.getIntExtra("roomNum", 1)
                peopleNum = data.getIntExtra("peopleNum", 1)
                childNum = data.getIntExtra("childNum", 0)
                mTextPeople.text = "${roomNum}间 ${peopleNum}成人 ${childNum}儿童"
                page = 1
                initData()
            } else if (resultCode == ResultCodeDate && data != null) {
                checkInDate = data.getStringExtra("checkInDate")
                checkOutDate = data.getStringExtra("checkOutDate")
                night = data.getIntExtra("night", 1)
                val start = checkInDate.split("-")
                val end = checkOutDate.split("-")
                // checkInDate and checkOutDate are split as year-month-day, so indexes 1 and 2 are
                // the month and the day in the label.
                mTextStartEndDate.text = "${start[1]}月${start[2]}日 - ${end[1]}月${end[2]}日"
                mTextNightNum.text = "共${night}晚"
                page = 1
                initData()
            }
            else if (requestCode==RequestCarCode){
                getShopcarNum()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getShopcarNum()
    }

    private fun getShopcarNum() {
    }

    /**
     * RESULT_OK tells the calling screen that a distribution was removed.
     */
    override fun onBackPressed() {
        if (isDeleteDistribution)
            setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Clears the shared location fields so the next instance starts at 全部. cityCode is not cleared
     * here; initView clears it.
     */
    override fun onDestroy() {
        super.onDestroy()
        CityName="全部"
        mProvinceCode=""
        mCityCode=""
        mAreaCode=""
        mAreaName="全部"
    }

    companion object {
        /**
         * RequestCode serves both SelectDateActivity and CheckInConditionActivity;
         * ResultCodePeople and ResultCodeDate tell their results apart.
         */
        const val RequestCarCode=3003

        const val RequestCode = 3000
        const val ResultCodePeople = 3001
        const val ResultCodeDate = 3002
        /**
         * Header ids used by tabType and changeTab. The destination dialog also uses SUPPLIER.
         */
        private val AREA = 0
        private val PRICE = 1
        private val SUPPLIER = 2
        private val HOT_AREA = 3
        private val HOT_DESTINATION = 4
        private val CATEGORY = 5
        private val DAYS = 6
        /**
         * Sent as the "type" extra to WithTheGroupDetailActivity.
         */
        private val USER_ID = 2

       /**
        * Companion state outlives the activity and is shared by every instance. isRefreshAreaData
        * and cityCode drive the district dialog, CityName is the city label for resource types,
        * and TopNumber appears in the pin-limit message and bounds the rows getPlaceNum checks.
        */
       var isRefreshAreaData=false
        var cityCode = ""
        var CityName = "全部"
        var TopNumber = 3

        /**
         * Province, city and area codes from CitySelectPickerDialog, sent with the boutique
         * requests and reset by onDestroy.
         */
        var mProvinceCode = ""
        var mCityCode = ""
        var mAreaCode = ""
        var mAreaName = "全部"
    }
}
