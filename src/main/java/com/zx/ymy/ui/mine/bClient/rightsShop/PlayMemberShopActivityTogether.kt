/*
 * Shows a rights shop's product list for one user, sorted into category tabs, with
 * pull-to-refresh, paging, pin and unpin, cart adding and cancelling a distribution. initView
 * reads the intent, picks the tab set for the shop type and calls initCategory, which maps the
 * chosen title to the request type and loads page 1 through initData. Every filter popup is built
 * on the first tap from config fetched for the current type, cached in map, and reused after that.
 * A popup's confirm or reset callback stores the picked values in a field and calls autoRefresh,
 * whose listener resets page to 1 and reloads. The popups' show and dismiss callbacks set tabType,
 * and changeTab then restyles the filter bar. The companion object holds city and area state that
 * outlives a single instance; onDestroy puts the names and the three m-prefixed codes back to
 * their defaults.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.beldaria.ymylive.lvb.utils.ScreenUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.AreaDialog
import com.zx.ymy.adapter.PlayRecommendTogetherAdapter
import com.zx.ymy.adapter.RightsResTitleTypeAdapter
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
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.mine.bClient.distribution.SightResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.CheckInConditionActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.SelectDateActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_play_member_shop_together.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Listens for clicks on the back arrow and on the filter bar items; every click goes through one
 * when on the view id in onClick.
 */
class PlayMemberShopActivityTogether : BaseActivity(), View.OnClickListener {
    /**
     * Drives the horizontal tab row; its items are the TitleType lists below, and the item with
     * select 1 is the highlighted tab.
     */
    private lateinit var typeAdapter: RightsResTitleTypeAdapter

    /**
     * Holds the ResData rows of the main list; initData fills it and the child-click listener in
     * initListener acts on its rows.
     */
    private lateinit var resAdapter: PlayRecommendTogetherAdapter

    /**
     * Opens WithTheGroupDetailActivity from its item click, but within this file it is never
     * attached to a RecyclerView.
     */
    private lateinit var groupAdapter: WithTheGroupAdapter

    /**
     * Built on the first city tap for tour types and reused after that; its callback writes into
     * the companion's m-prefixed fields.
     */
    private var citySelectPickerDialog: CitySelectPickerDialog? = null


    /**
     * Every popup below is created lazily once and kept; categoryDialog is the only one set back
     * to null, on a tab change, so its options are fetched again for the new type.
     */
    private var areaDialog: AreaDialog? = null
    private var hotAreaDialog: LanguageSelectDialog? = null
    private var supplierDialog: LanguageSelectDialog? = null
    private var categoryDialog: LanguageSelectDialog? = null
    private var specialtyDialog: LanguageSelectDialog? = null
    private var daysDialog: LanguageSelectDialog? = null

    /**
     * One-based page index for getRightsShopLists; load-more adds one before the request, and a
     * failed or stopped load-more takes it back.
     */
    private var page: Int = 1
    private var size: Int = 10
    private var priceType: Int = 0//0,不选择，1 升序，2，将序
    /**
     * Starts on the first tour type, so type has a value before initCategory replaces it with the
     * value for the real title.
     */
    private var boutique = Constant.tourArray[0]
    private var type = boutique     //当前类型

    private var isDeleteDistribution = false    // 取消分销 接口调用成功 页面结束后返回刷新

    /**
     * Read from the intent and forwarded to the tour detail screen; isMyselfCheck is passed to the
     * list adapter at construction.
     */
    private var userId = 0
    private var isMyselfCheck = false   //判断当前用户是不是自己

    private var destinationDialog: DestinationSelectDialog? = null


    /**
     * bizdistrictCode is set from the area dialog's child pick; the text fields below hold
     * comma-joined config values picked in the popups.
     */
    private var q: String = ""
    private var bizdistrictCode = ""

    private var days: String = ""
    private var types: String = ""
    private var supplier: String = ""   //供应商
    private var travelDate: String = ""
    private var region: String = ""

    //客栈
    private var roomNum: Int = 1
    /**
     * The stay defaults are one room, one adult and no children; initCategory and
     * CheckInConditionActivity results overwrite them, and each detail screen receives them.
     */
    private var peopleNum: Int = 1
    private var childNum: Int = 0
    private var checkInDate: String = ""
    private var checkOutDate: String = ""
    private var night = 1

    private var category = ""   //品类
    private var hotelFacility = ""  //offer join :酒店设施
    private var homeStayFacility = ""  //offer join :民俗设施
    private var cuisine = ""//菜系
    private var playway = ""//玩法

    private var destination_ids = ""    //目的地
    private var title = ""
    private var shop_type = ""      //店铺类型：life / trip / hotel

    // 1.跟团游，2周边游，3特色游，4特产，5酒店，6景点，7餐饮，8民宿，9特色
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
     * Each shop type has its own list, and its first entry starts with select 1 so that the
     * highlighted tab matches the title initView picks.
     */
    private var tripTypeList = arrayListOf(
        TitleType("跟团游", 1),
        TitleType("周边游", 0),
        TitleType("特色游", 0),
    )
    private var hotelTypeList = arrayListOf(
        TitleType("酒店", 1),
    )

    /**
     * The life shop starts on the specialty tab, and initView sets title from entry 0 of this
     * list.
     */
    private var lifeTypeList = arrayListOf(
        TitleType("特产", 1),
        TitleType("景点", 0),
        TitleType("餐饮", 0),
    )
    /**
     * Shows which filter popup is open: 0 district, 1 price, 2 supplier or destination, 3 hot
     * district, 4 type style, 5 category, 6 days or start date, and -1 for none.
     */
    private var tabType = -1

    /**
     * Config cache keyed by config type, such as region, types, supplier_id, last_days or a value
     * of Constant.resConfigMap. The popups list the names, and their callbacks turn the picked
     * names back into values through this map.
     */
    private var map = HashMap<String, List<Value>>()

    /**
     * These fields are static, so they are shared by every instance and survive the activity;
     * onDestroy resets only the names and the m-prefixed codes.
     */
    companion object {
        // getPlaceNum counts pinned rows within this many leading rows, and the limit message
        // shows this number.
        var TopNumber = 3  //置顶数量

        // RequestCode is used to start both the date screen and the people screen; the result code
        // (3001 or 3002) tells which one answered.
        const val RequestCode = 3000
        const val ResultCodePeople = 3001
        const val ResultCodeDate = 3002
        const val RequestCarCode = 3003

        // The city label and the code from CityPickerActivity; isRefreshAreaData turns true after
        // a new city is picked so that the next district tap fetches districts again.
        var CityName = "全部"
        var cityCode = ""
        var isRefreshAreaData = false
        var mProvinceCode = ""
        var mCityCode = ""
        var mAreaCode = ""
        var mAreaName = "全部"
    }

    /**
     * The layout that BaseActivity inflates; getToolbar returns null, so the layout's own back
     * arrow (mImageBack) does the navigation.
     */
    override fun getContentId(): Int {
        return R.layout.activity_play_member_shop_together
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    /**
     * initView must run before initListener, because the listeners attach to adapters that
     * initView creates in lateinit fields.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    /**
     * Reads the intent, sets up both RecyclerViews, and through initCategory sets the type and
     * starts the first page load.
     */
    private fun initView() {
        userId = intent.getIntExtra("userId", 0)
        isMyselfCheck = intent.getBooleanExtra("isMyselfCheck", false)
        // The caller is expected to pass both the title and shopType extras, because they are
        // stored in non-null String fields.
        title = intent.getStringExtra("title")
        shop_type = intent.getStringExtra("shopType")
        ImmersionBar.with(this).init()
        findViewById<ImageView>(R.id.mImageBack).setOnClickListener(this)



        // The tab row scrolls sideways.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecycleViewType.layoutManager = linearLayoutManager
        val number = ScreenUtils.getScreenWidth(this) / 3

        typeAdapter =
            RightsResTitleTypeAdapter(R.layout.item_play_member_recommend_title)
        mRecycleViewType.adapter = typeAdapter

        // Life and trip shops start on their first tab title. A hotel shop keeps the title from
        // the intent and hides the one-tab row; any other shop type leaves the adapter without
        // data.
        when (shop_type) {
            "life" -> {
                title = lifeTypeList[0].title
                typeAdapter.setNewData(lifeTypeList)
            }
            "trip" -> {
                typeAdapter.setNewData(tripTypeList)
                title = tripTypeList[0].title
            }
            "hotel" -> {
                typeAdapter.setNewData(hotelTypeList)
                mRecycleViewType.visibility = View.GONE
            }
        }

        // Called after the tab list is set, so that type follows the chosen title before the first
        // request.
        initCategory()

        // Main list, with a divider of 0.5 dp and a margin of 15 dp.
        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.addItemDecoration(
            ItemDivider()
                .setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(this, R.color.colorE1E1E1))
                .dividerMargin(SizeUtils.dp2px(15f))
                .setNoDividerNum(2)
        )
        // The current user's id falls back to 0 when DataStoreUtil has no user info.
        resAdapter =
            PlayRecommendTogetherAdapter(R.layout.item_play_recommend_together, DataStoreUtil.getUserInfo()?.id?:0, isMyselfCheck)
        resAdapter.setEnableLoadMore(true)
        mRecycleView.adapter = resAdapter

        groupAdapter = WithTheGroupAdapter(R.layout.item_with_the_group)
        groupAdapter.setEnableLoadMore(true)
    }

    /**
     * Loads one page for the current type and page; it is called for refresh, load-more, tab
     * changes, pin changes and stay-condition results.
     */
    private fun initData() {
        runRxLoading(
            NetWorkHelper.instance().createApi(RightsShopApi::class.java)
                .getRightsShopLists(type, page),
            { model ->
                mRefreshLayout.finishRefresh()
                model?.let {
                    // lastPage is the last page the server has, and it decides when load-more
                    // stops.
                    val lastPage = it.lastPage
                    // Page 1 replaces the list, showing the empty view when there is no data;
                    // later pages append and finish the load-more spinner.
                    if (page == 1) {
                        if (it.data.isNullOrEmpty()) {
                            resAdapter.setNewData(null)
                            resAdapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                        } else {
                            resAdapter.setNewData(it.data)
                        }
                    } else {
                        resAdapter.addData(it.data)
                        resAdapter.loadMoreComplete()
                    }

                    // When page reaches lastPage, load-more is ended; for example, with lastPage
                    // 3, the third page is appended and then no more loads are offered.
                    if (page >= lastPage) {
                        resAdapter.loadMoreEnd()
                    }
                }
            },
            {
                // On failure, page 1 clears the list; a later page undoes its increment so that
                // the next load-more asks for the same page again.
                mRefreshLayout.finishRefresh()
                if (page == 1) resAdapter.setNewData(null)
                else {
                    page--
                    resAdapter.loadMoreComplete()
                }
            }
        )
    }

    /**
     * Sets type from the current title, clears the category-related filters, sets up the stay
     * filter for hotel and homestay, then reloads from page 1.
     */
    private fun initCategory() {
        // Titles in Constant.resTypeMap take their mapped type; any other title is a tour, where
        // 跟团游 gives tourArray[0], 特色游 gives tourArray[2] and every other title gives tourArray[1].
        if (Constant.resTypeMap.containsKey(title)) {
            if (type != Constant.resTypeMap[title]) {
                type = Constant.resTypeMap[title].toString()
            }
        } else {
            type = if (title == "跟团游") {
                Constant.tourArray[0]
            } else if (title == "特色游") {
                Constant.tourArray[2]
            } else {
                Constant.tourArray[1]
            }
        }

        // The category popup is dropped so that its options are fetched again for the new type on
        // the next tap.
        categoryDialog = null
        supplier = ""
        category = ""  //品类
        hotelFacility = ""  //offer join :酒店设施
        homeStayFacility = ""  //offer join :民俗设施
        cuisine = ""//菜系
        playway = ""//玩法
        // Only the mapped, non-tour titles change the category label and show the category filter;
        // for any other title the filter bar keeps its layout state.
        if (Constant.resTypeMap.containsKey(title)) {
            when (title) {
                "景点" -> {
                    mTextCategory.setText("景点玩法")
                }
                "民宿" -> {
                    mTextCategory.setText("民宿配套")
                }
                "特色" -> {
                    mTextCategory.setText("品类")
                }
                "酒店" -> {
                    mTextCategory.setText("住宿配套")
                }
                "餐饮" -> {
                    mTextCategory.setText("菜系")
                }
            }
            mLinearDestination.visibility = View.GONE
            mLinearStartDate.visibility = View.GONE
            mLinearCategory.visibility = View.VISIBLE
            // Hotel and homestay default to a one-night stay from today to tomorrow, with one room
            // and one adult.
            if (title == "酒店" || title == "民宿") {
                mLinearDateFilter.visibility = View.GONE

                // TimeUtils formats these as date, space, time, with dash-separated date parts;
                // after the split, index 1 is the month and index 2 is the day, which build the
                // range label.
                val nowString = TimeUtils.getNowString()
                val nowDays = TimeUtils.getNowMills()
                // Adds 86,400,000 ms, which is exactly one day, to get the checkout day.
                val nextDays = nowDays + 86400_000
                val nextDaysString = TimeUtils.millis2String(nextDays)
                val stringList = nowString.split(" ")[0].split("-")
                val nextStringList = nextDaysString.split(" ")[0].split("-")

                mTextStartEndDate.text =
                    stringList[1] + "月" + stringList[2] + "日 - " + nextStringList[1] + "月" + nextStringList[2] + "日"
                night = 1
                mTextNightNum.text = "共" + night + "晚"
                roomNum = 1
                peopleNum = 1
                childNum = 0
                checkInDate = nowString.split(" ")[0]
                checkOutDate = nextDaysString.split(" ")[0]
            } else {
                mLinearDateFilter.visibility = View.GONE
            }


        }
        // Always reloads from page 1 at the end, whether or not type changed.
        page = 1
        initData()
    }

    /**
     * Connects refresh, load-more, tab clicks and row child clicks; it has to run after initView
     * has created the adapters.
     */
    private fun initListener() {
        // Runs for both a manual pull and every autoRefresh call made by the filter callbacks.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // page goes up before the request; initData's error path and onStop lower it again when
        // the load does not finish.
        resAdapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)
        // Tab click: moves the highlight, clears the category-related filters, changes type and
        // reloads, then sets which filter items are visible for the new type.
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            val datas = adapter.data as List<TitleType>
            val titleType = datas.get(position)
            val title = titleType.title

            // Only one tab stays selected, so every item is cleared before the tapped one is set
            // to 1.
            datas.forEach {
                it.select = 0
            }
            datas.get(position).select = 1
            typeAdapter.notifyDataSetChanged()

            // Same reset as in initCategory, so that the category popup and the old category
            // filters do not carry over to the new tab.
            categoryDialog = null
            supplier = ""   //供应商
            category = ""  //品类
            hotelFacility = ""  //offer join :酒店设施
            homeStayFacility = ""  //offer join :民俗设施
            cuisine = ""//菜系
            playway = ""//玩法
            // Mapped titles reload only when their type differs from the current one, so tapping
            // the active tab again does not reload.
            if (Constant.resTypeMap.containsKey(title)) {
                when (title) {
                    "景点" -> {
                        mTextCategory.setText("景点玩法")
                    }
                    "民宿" -> {
                        mTextCategory.setText("民宿配套")
                    }
                    "特色" -> {
                        mTextCategory.setText("品类")
                    }
                    "酒店" -> {
                        mTextCategory.setText("住宿配套")
                    }
                    "餐饮" -> {
                        mTextCategory.setText("菜系")
                    }
                }
                mLinearDestination.visibility = View.GONE
                mLinearStartDate.visibility = View.GONE
                mLinearCategory.visibility = View.VISIBLE

                // Tapping hotel or homestay resets the stay to today and tomorrow, one room and
                // one adult, even when that tab was already chosen.
                if (title == "酒店" || title == "民宿") {
                    mLinearDateFilter.visibility = View.GONE

                    val nowString = TimeUtils.getNowString()
                    val nowDays = TimeUtils.getNowMills()
                    val nextDays = nowDays + 86400_000
                    val nextDaysString = TimeUtils.millis2String(nextDays)
                    val stringList = nowString.split(" ")[0].split("-")
                    val nextStringList = nextDaysString.split(" ")[0].split("-")

                    mTextStartEndDate.text =
                        stringList[1] + "月" + stringList[2] + "日 - " + nextStringList[1] + "月" + nextStringList[2] + "日"
                    night = 1
                    mTextNightNum.text = "共" + night + "晚"
                    roomNum = 1
                    peopleNum = 1
                    childNum = 0
                    checkInDate = nowString.split(" ")[0]
                    checkOutDate = nextDaysString.split(" ")[0]
                } else {
                    mLinearDateFilter.visibility = View.GONE
                }
                if (Constant.resTypeMap[title] != type) {
                    type = Constant.resTypeMap[title].toString()
                    page = 1
                    initData()
                }
            } else {
                mLinearDestination.visibility = View.VISIBLE
                mLinearCategory.visibility = View.GONE
                mLinearDateFilter.visibility = View.GONE
                mLinearStartDate.visibility = View.VISIBLE

                type = if (title == "跟团游") {
                    mTextStartDate.text = "天数"
                    Constant.tourArray[0]
                } else if (title == "特色游") {
                    mTextStartDate.text = "天数"
                    Constant.tourArray[2]
                } else {
                    mTextStartDate.text = "出发日期"
                    Constant.tourArray[1]
                }
                page = 1
                initData()
            }

            // This second pass sets visibility by the final type, after the branch above, and for
            // the types it covers it overrides that branch's choices.
            if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]
            ) {
                mLinearHotDistrict.visibility = View.VISIBLE
                mLinearStartDate.visibility = View.GONE
                mLinearDistrict.visibility = View.GONE

                // Specialty shows the type-style item and hides category; 特色 does the reverse.
                mLinearTypeStyle.visibility =
                    if (type == Constant.resTypeMap["特色"]) View.GONE else View.VISIBLE
                mLinearDestination.visibility = View.GONE
                mLinearCategory.visibility =
                    if (type == Constant.resTypeMap["特色"]) View.VISIBLE else View.GONE
            } else {
                mLinearHotDistrict.visibility = View.GONE

                mLinearDistrict.visibility = View.VISIBLE
                mLinearDistrict.gravity = Gravity.LEFT
                mLinearTypeStyle.visibility = View.GONE
                // Hotel, homestay, dining and sight keep the district item and the category item;
                // tour types hide the district and show destination and start date.
                if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"] ||
                    type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]
                ) {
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
            }
        }
        // Child clicks on a row: add to cart, pin or unpin, cancel distribution, or open the
        // detail screen that matches the row's type.
        resAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ResData
            when (view?.id) {
                R.id.mToshopcart -> {
                    addToshopcart(data.id, 1)
                }
                // topped_status 0 means the row is not pinned and can be pinned; 1 means it is
                // pinned and the tap unpins it.
                R.id.mTvDoTop -> {  //置顶
                    //判断置顶数量是否已满
                    if (data.topped_status == 0) {
                        // Counts pins only among the rows loaded so far, using getPlaceNum.
                        val list = adapter.data as List<ResData>
                        val placeNum = getPlaceNum(list)
                        if (placeNum >= 3) {
                            showSuccess("置顶数量不能多于" + TopNumber)
                        } else {
                            doTopShop(data.id)
                        }
                    } else if (data.topped_status == 1) {
                        doDeleteTopShop(data.id)
                    }
                }
                R.id.delete -> {    //分销取消
                    cancelDistribution(data.id, position)
                }

                // The detail screen is chosen by resource type: tour types go to the group detail,
                // tty-sourced sights to the sight detail, hotels to the hotel detail, and all
                // other types to the general detail.
                R.id.mLinearItem -> {
                    if (Constant.tourArray.contains(data.type)) {   //当前资源 是旅游
                        val intent = Intent(this, RightsWithTheGroupDetailActivity::class.java)
                        intent.putExtra("id", data.id)
                        intent.putExtra("type", 2)
                        intent.putExtra("isRightsShop", true)
                        intent.putExtra("travelType", data.type)
                        intent.putExtra("distribution_id", data.id)
                        intent.putExtra("isDistribution", true)
                        // Passes on the shop owner's role, name and avatar taken from this
                        // activity's own intent, for display on the detail screen.
                        intent.putExtra("roleZh", this.intent.getStringExtra("roleZh"))
                        intent.putExtra("trueName", this.intent.getStringExtra("trueName"))
                        intent.putExtra("avatar", this.intent.getStringExtra("avatar"))
                        intent.putExtra("userId", userId)


                        startActivity(intent)
                    } else if (data.type == "sight" && data.source_type == "tty") {
                        // Sight detail gets the current stay conditions together with price,
                        // commission rate and ticket id from the row.
                        val intent = Intent(this, SightResDetailActivity::class.java)
                        intent.putExtra("checkInDate", checkInDate)
                        intent.putExtra("checkOutDate", checkOutDate)
                        intent.putExtra("night", night)
                        intent.putExtra("isRightsShop", true)
                        intent.putExtra("roomNum", roomNum)
                        intent.putExtra("peopleNum", peopleNum)
                        intent.putExtra("childNum", childNum)
                        intent.putExtra("id", data.id)
                        intent.putExtra("type", data.type)
                        intent.putExtra("distribution_id", data.id)
                        intent.putExtra("price", data.sale_price)
                        intent.putExtra("isDistribution", true)
                        intent.putExtra("commission_rate", data.commission_rate)
                        intent.putExtra("ticket_id", data.ticket_id)
                        startActivity(intent)
                    } else if (data.type == "hotel") {
                        // Hotel and general details get the stay conditions chosen here, so that
                        // both screens open with the same dates and guests.
                        val intent = Intent(this, RightsHotelResDetailActivity::class.java)
                        intent.putExtra("checkInDate", checkInDate)
                        intent.putExtra("checkOutDate", checkOutDate)
                        intent.putExtra("isRightsShop", true)
                        intent.putExtra("night", night)
                        intent.putExtra("roomNum", roomNum)
                        intent.putExtra("peopleNum", peopleNum)
                        intent.putExtra("isDistribution", true)
                        intent.putExtra("childNum", childNum)
                        intent.putExtra("id", data.id)
                        intent.putExtra("type", data.type)
                        intent.putExtra("distribution_id", data.id)
                        intent.putExtra("isDistribution", true)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, RightsResDetailActivity::class.java)
                        intent.putExtra("checkInDate", checkInDate)
                        intent.putExtra("checkOutDate", checkOutDate)
                        intent.putExtra("isRightsShop", true)
                        intent.putExtra("night", night)
                        intent.putExtra("roomNum", roomNum)
                        intent.putExtra("peopleNum", peopleNum)
                        intent.putExtra("isDistribution", true)
                        intent.putExtra("childNum", childNum)
                        intent.putExtra("id", data.id)
                        intent.putExtra("type", data.type)
                        intent.putExtra("distribution_id", data.id)
                        intent.putExtra("isDistribution", true)
                        startActivity(intent)

                    }

                }
            }
        }
        // Group item clicks open the group detail in distribution mode with type 2.
        groupAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as BoutiquesData
            val intent = Intent(this, WithTheGroupDetailActivity::class.java)
            intent.putExtra("id", data.id)
            intent.putExtra("type", 2)
            intent.putExtra("isDistribution", true)
            startActivity(intent)
        }
    }

    /**
     * Counts pinned rows among the first TopNumber rows, and returns 0 when fewer than TopNumber
     * rows are loaded. For example, with TopNumber 3 and statuses 1, 1, 0, 1 it returns 2; with
     * only two rows it returns 0.
     */
    private fun getPlaceNum(datas: List<ResData>): Int {
        var count = 0
        // The range check keeps the loop from indexing beyond a short list.
        if (datas.size >= TopNumber) {
            for (index in 0 until TopNumber) {
                if (datas[index].topped_status == 1) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Adds amount items of the distribution to the cart; the response carries the new cart count.
     */
    private fun addToshopcart(distribution_id: Int, amount: Int) {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .addtoShopcart(distribution_id, amount),
            { data ->
                showSuccess("加入购物车成功")
                // The badge is shown once the count is above zero; this method never hides it.
                data?.let {
                    tv_car_num.text = it.count.toString()
                    if (it.count > 0) {
                        tv_car_num.visibility = View.VISIBLE
                    }
                }
            },
            { }
        )
    }

    /**
     * Pins a row; the response must report topped_status 1, and then page 1 reloads so that the
     * pinned row shows up in its new place.
     */
    private fun doTopShop(distribution_id: Int) {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .doTopShop(distribution_id),
            { data ->
                if (data?.topped_status == 1) {
                    page = 1
                    initData()
                } else {
                    showSuccess("置顶错误")
                }
            },
            { }
        )
    }

    /**
     * Unpins a row; success is a returned topped_status of 0, followed by a reload from page 1.
     */
    private fun doDeleteTopShop(distribution_id: Int) {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .doDeleteShop(distribution_id),
            { data ->
                if (data?.topped_status == 0) {
                    page = 1
                    initData()
                } else {
                    showSuccess("取消置顶错误")
                }
            },
            { }
        )
    }

    /**
     * i is the distribution id, and position is the row index in resAdapter.
     */
    private fun cancelDistribution(i: Int, position: Int) {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .deleteDistributions(i),
            {
                showSuccess("取消分销成功")
                // Removes the row without reloading and shows the empty view when the last row is
                // gone.
                resAdapter.remove(position)
                if (resAdapter.data.size == 0) {
                    resAdapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                }
                // Makes onBackPressed return RESULT_OK so that the caller knows the list changed.
                isDeleteDistribution = true
            }
        )
    }

    /**
     * Fetches the config for the current type, caches every entry in map, and opens the
     * hot-district popup with the names of the region entries.
     */
    private fun getResRegionConfig() {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getResConfig(type),
            { datas ->
                if (datas?.isNotEmpty() == true) {
                    // A later entry with the same config type replaces an earlier one in map.
                    for (data in datas) {
                        map[data.type] = data.value
                    }

                    val list = map["region"]

                    if (!list.isNullOrEmpty()) {
                        val data = ArrayList<String>()
                        for (i in list) {
                            data.add(i.name)
                        }
                        hotAreaDialog(data)
                    }
                }
            }
        )
    }

    //品类
    private fun getResConfig() {
        // Fetches the category config for the current type into map, then setData opens the
        // category popup.
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getResConfig(type),
            { datas ->
                if (datas?.isNotEmpty() == true) {
                    for (data in datas) {
                        map[data.type] = data.value
                    }

                    setData()
                }
            }
        )
    }

    /**
     * Looks up the category key for the current type in Constant.resConfigMap and shows that
     * list's names; nothing opens when the key or the list is missing.
     */
    private fun setData() {
        val key = Constant.resConfigMap[type]
        val list = map[key]

        if (!list.isNullOrEmpty()) {
            val data = ArrayList<String>()
            for (i in list) {
                data.add(i.name)
            }

            categoryDialog(data)
        }
    }

    /**
     * Loads the specialty config and opens the popup for the requested key: region opens the
     * hot-district popup, types opens the type-style popup, and only the matching entry is cached.
     */
    private fun getSpecialtyConfig(type: String) {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getResConfigToSpecialty(),
            { datas ->
                if (datas?.isNotEmpty() == true) {
                    for (data in datas) {
                        // The parameter type hides the field type here; it holds the config key,
                        // not the resource type.
                        if (data.type == type && type == "region") {
                            val list = data.value
                            if (!list.isNullOrEmpty()) {
                                val names = ArrayList<String>()
                                map[data.type] = data.value
                                for (i in list) {
                                    names.add(i.name)
                                }
                                hotAreaDialog(names)
                            }
                        } else if (data.type == type && type == "types") {
                            val list = data.value
                            if (!list.isNullOrEmpty()) {
                                val names = ArrayList<String>()
                                map[data.type] = data.value
                                for (i in list) {
                                    names.add(i.name)
                                }
                                specialtyDialog(names)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Builds and shows the type-style popup only the first time; later taps call show on the
     * stored instance from onClick.
     */
    private fun specialtyDialog(data: List<String>) {
        if (specialtyDialog == null) {
            specialtyDialog =
                LanguageSelectDialog(this, data, true, 0)
                    .setLanguageCallBack {
                        // Picked names are turned into values in map order and joined with commas;
                        // for example, picking A and C out of A=1, B=2, C=3 gives "1,3".
                        val list1 = map["types"]
                        types = ""

                        if (list1 != null) {
                            for (cate in list1) {
                                if (it.contains(cate.name)) {
                                    types += if (types.isEmpty()) cate.value
                                    else "," + cate.value
                                }
                            }
                        }
                        mRefreshLayout.autoRefresh()
                    }
                    .setReSetCallBack {
                        // Reset clears the filter and reloads, but leaves the popup's own
                        // selection state to LanguageSelectDialog.
                        types = ""
                        mRefreshLayout.autoRefresh()
                    }
                    .setShowCallBack {
                        // Show and dismiss set tabType and restyle the filter bar, so that this
                        // item is highlighted only while the popup is open.
                        tabType = 4
                        changeTab()
                    }
                    .setDismissCallBack {
                        tabType = -1
                        changeTab()
                    }
            // The popup is anchored at mViewLineH, so it drops down just under the filter bar.
            XPopup.Builder(this@PlayMemberShopActivityTogether)
                .atView(mViewLineH)
                .asCustom(specialtyDialog)
                .show()
        }
    }

    /**
     * Builds the hot-district popup the first time; it sets region from the picked names through
     * map["region"].
     */
    private fun hotAreaDialog(data: List<String>) {
        if (hotAreaDialog == null) {
            hotAreaDialog =
                LanguageSelectDialog(this, data, true, 0)
                    .setLanguageCallBack {
                        val list1 = map["region"]
                        region = ""

                        if (list1 != null) {
                            for (cate in list1) {

                                if (it.contains(cate.name)) {
                                    region += if (region.isEmpty()) cate.value
                                    else ""
                                }
                            }
                        }
                        mRefreshLayout.autoRefresh()

                    }
                    .setReSetCallBack {
                        // Clearing region and reloading brings the list back to all regions.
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
            XPopup.Builder(this@PlayMemberShopActivityTogether)
                .atView(mViewLineH)
                .asCustom(hotAreaDialog)
                .show()
        }
    }

    /**
     * Needs cityCode from a CityPickerActivity result; it loads the districts and either builds
     * the area popup or fills the existing one with them.
     */
    private fun getCityArea() {
        //区域查询
        runRxLoading(
            NetWorkHelper.instance().createApi(CityApi::class.java)
                .getDistricts(cityCode),
            { data ->
                if (data?.isNotEmpty() == true) {
                    // A later fetch reuses the popup and only swaps its district data, so its
                    // callbacks stay wired up.
                    if (areaDialog == null) {
                        areaDialog(data as ArrayList<CityAreaData>)
                    } else {
                        areaDialog?.let { it ->
                            it.setAreaData(data)
                            it.show()
                        }
                    }
                    // Cleared only after a non-empty response, so an empty or failed fetch makes
                    // the next tap try again.
                    isRefreshAreaData = false
                }
            }
        )
    }

    /**
     * Loads the business districts for a district code into the area popup's child list; an empty
     * answer gives an empty list so that no old children stay on screen.
     */
    private fun getBusinessDistrict(code: String) {
        runRxLoading(
            NetWorkHelper.instance().createApi(CityApi::class.java)
                .getBizdistrictsForCity(code),
            { datas ->
                areaDialog?.let {
                    if (datas?.isNotEmpty() == true) {
                        it.setAreaChildData(datas)
                    } else {
                        it.setAreaChildData(arrayListOf())
                    }
                }
            }
        )
    }

    /**
     * Builds the supplier popup from map["supplier_id"]; any other key does nothing.
     */
    private fun setData(type: String) {
        when (type) {
            "supplier_id" -> {
                val list = map[type]

                if (!list.isNullOrEmpty()) {
                    val data = ArrayList<String>()
                    for (i in list) {
                        data.add(i.name)
                    }

                    supplierDialog(data)
                }
            }
        }
    }

    /**
     * Supplier popup; its confirm callback joins the picked supplier values with commas, in the
     * order of map's list.
     */
    private fun supplierDialog(data: List<String>) {
        if (supplierDialog == null) {
            supplierDialog =
                LanguageSelectDialog(this, data, true, 0)
                    .setLanguageCallBack {
                        val list = map["supplier_id"]
                        supplier = ""

                        if (list != null) {
                            for (cate in list) {
                                if (it.contains(cate.name)) {
                                    supplier += if (supplier.isEmpty()) cate.value
                                    else ",${cate.value}"
                                }
                            }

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
            XPopup.Builder(this@PlayMemberShopActivityTogether).atView(mViewLineH)
                .asCustom(supplierDialog).show()
        }
    }

    /**
     * Category popup; its values are looked up under the key for the current type, so the field is
     * nulled whenever type changes.
     */
    private fun categoryDialog(data: List<String>) {
        if (categoryDialog == null) {
            categoryDialog =
                LanguageSelectDialog(this, data, true, 0)
                    .setLanguageCallBack {
                        // Reads type when the callback runs, and type matches the popup because a
                        // tab change discards the popup.
                        val list1 = map[Constant.resConfigMap[type]]
                        category = ""

                        if (list1 != null) {
                            for (cate in list1) {
                                if (it.contains(cate.name)) {
                                    category += if (category.isEmpty()) cate.value
                                    else ",${cate.value}"
                                }
                            }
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
            XPopup.Builder(this@PlayMemberShopActivityTogether).atView(mViewLineH)
                .asCustom(categoryDialog).show()
        }
    }

    /**
     * Two-level area popup: picking a district loads its business districts, and picking a child
     * stores its code, shows its name and reloads.
     */
    private fun areaDialog(data: ArrayList<CityAreaData>) {
        if (areaDialog == null) {
            areaDialog =
                AreaDialog(this@PlayMemberShopActivityTogether, data)
                    .setAreaCallBack {
                        // it is the picked district's code, passed on to getBusinessDistrict.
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
            XPopup.Builder(this).atView(mViewLineH).asCustom(areaDialog).show()
        } else {
            areaDialog?.show()
        }
    }

    /**
     * City picker used for tour types; its pick is stored in the companion fields so that the
     * choice outlives this screen.
     */
    private fun setCityDataPicker() {
        if (citySelectPickerDialog == null) {
            citySelectPickerDialog =
                CitySelectPickerDialog(this@PlayMemberShopActivityTogether).setCityCallBack { provinceCode, cityCode, areaCode, areaName ->
                    mProvinceCode = provinceCode
                    // The callback's cityCode parameter hides the companion cityCode, so only
                    // mCityCode is set here.
                    mCityCode = cityCode
                    mAreaCode = areaCode
                    mAreaName = areaName

                    // Names longer than three characters show their first two characters plus
                    // "..."; for example, a five-character name turns into two characters followed
                    // by the dots.
                    if (areaName.isNotEmpty() && areaName.length > 3) {
                        mTextCity.text = areaName.substring(0, 2) + "..."
                    } else {
                        mTextCity.text = areaName
                    }
                    mRefreshLayout.autoRefresh()
                }
            XPopup.Builder(this@PlayMemberShopActivityTogether)
                .asCustom(citySelectPickerDialog)
                .show()
        } else {
            citySelectPickerDialog?.show()
        }
    }

    /**
     * Filter bar clicks are sent on by view id; most of them show a cached popup, or fetch its
     * config when none exists yet.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageBack -> onBackPressed()
            R.id.mTextCity -> {
                // Tour types pick province, city and area inside this screen; other types open
                // CityPickerActivity and come back with request code 100.
                if (Constant.tourArray.contains(type)) {
                    setCityDataPicker()
                } else {
                    startActivityForResult(
                        Intent(this, CityPickerActivity::class.java),
                        100
                    )
                }
            }
            // Specialty takes its region list from the specialty config; the other types take it
            // from the config for the type.
            R.id.mLinearHotDistrict -> {
                if (hotAreaDialog != null) {
                    hotAreaDialog?.show()
                } else {
                    // type is compared with the mapped specialty type.
                    if (type == Constant.resTypeMap["特产"]) {
                        getSpecialtyConfig("region")
                    } else {
                        getResRegionConfig()
                    }
                }
            }
            // The district popup needs a city first; it is reused unless a new city was picked
            // since the districts were last loaded.
            R.id.mLinearDistrict -> {
                if (cityCode.length > 0) {
                    if (areaDialog != null && !isRefreshAreaData) {
                        areaDialog!!.show()
                    } else {
                        getCityArea()
                    }
                } else {
                    showError("请先选择一个城市")
                }
            }
            // The price item has no popup; changeTab moves the sort to its next state and reloads.
            R.id.mLinearPrice -> {
                tabType = 1
                changeTab()
            }
            // Group and feature tours pick a number of days from config; other types clear the
            // highlight and open a date picker.
            R.id.mLinearStartDate -> {
                if (type == Constant.tourArray[0] || type == Constant.tourArray[2]) {
                    if (daysDialog != null) {
                        daysDialog?.show()
                    } else {
                        getTravelConfig()
                    }
                } else {
                    tabType = -1
                    changeTab()
                    getStartDay()
                }
            }
            // Category options depend on type, so after a tab change this fetches them again.
            R.id.mLinearCategory -> {
                if (categoryDialog != null) {
                    categoryDialog?.show()
                } else {
                    getResConfig()
                }
            }
            R.id.mLinearTypeStyle -> {
                if (specialtyDialog != null) {
                    specialtyDialog?.show()
                } else {
                    getSpecialtyConfig("types")
                }
            }
            // Both start activities for a result under RequestCode, and onActivityResult tells
            // them apart by result code.
            R.id.mLinearDate -> {
                startActivityForResult(Intent(this, SelectDateActivity::class.java), RequestCode)
            }
            R.id.mTextPeople -> {
                startActivityForResult(
                    Intent(this, CheckInConditionActivity::class.java),
                    RequestCode
                )
            }
            // Destination options come from the product config, fetched on the first tap only.
            R.id.mLinearDestination -> {
                if (destinationDialog == null) {
                    getDestinationData()
                } else {
                    destinationDialog?.show()
                }
            }
        }
    }

    /**
     * Opens a date picker that starts today and disallows earlier days; the pick is stored as
     * yyyy-MM-dd in travelDate and the list reloads.
     */
    private fun getStartDay() {
        val mSelectCalendar = Calendar.getInstance()
        val mYear = mSelectCalendar.get(Calendar.YEAR)
        val mMonth = mSelectCalendar.get(Calendar.MONTH)
        val mDay = mSelectCalendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog =
            DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    mSelectCalendar[year, month] = dayOfMonth
                    // The month from the picker is zero-based, as Calendar expects, so no
                    // adjustment is needed before formatting.
                    val pattern = "yyyy-MM-dd"
                    val selectDateStr = TimeUtils.date2String(
                        mSelectCalendar.time,
                        SimpleDateFormat(pattern, Locale.getDefault())
                    )
                    travelDate = selectDateStr
                    mRefreshLayout.autoRefresh()
                },
                mYear,
                mMonth,
                mDay
            )
        val datePicker = datePickerDialog.datePicker
        // Set from the calendar before any pick, so the earliest day that can be chosen is the
        // current moment's day.
        datePicker.minDate = mSelectCalendar.timeInMillis//设置最小可选时间
        datePickerDialog.show()
    }

    /**
     * Requests the product config under the current type plus "s", then builds the destination
     * popup from the destination_ids entry.
     */
    private fun getDestinationData() {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getProductConfig(type + "s"),
            { datas ->
                if (datas?.isNotEmpty() == true) {
                    for (data in datas) {
                        // The null check means only the first destination_ids entry builds the
                        // popup.
                        if (destinationDialog == null && data.type == "destination_ids") {
                            // The entry's value is turned back into a JSON string and parsed into
                            // ValueData items.
                            val list = MyUtils.JsonToArrayList(
                                data.value.toString(),
                                ValueData::class.java
                            )
                            DestinationDialog(list)
                        }
                    }
                }
            }
        )
    }

    /**
     * Builds the destination popup once, or shows it again; a pick stores the returned ids and
     * reloads.
     */
    private fun DestinationDialog(list: ArrayList<ValueData>) {
        if (destinationDialog == null) {
            destinationDialog =
                DestinationSelectDialog(this@PlayMemberShopActivityTogether, list)
                    .setAreaCallBack {
                        destination_ids = it
                        mRefreshLayout.autoRefresh()
                    }
                    .setShowCallBack {
                        // Uses tabType 2, the same value as the supplier popup, so changeTab
                        // highlights the destination item.
                        tabType = 2
                        changeTab()
                    }
                    .setDismissCallBack {
                        tabType = -1
                        changeTab()
                    }
            XPopup.Builder(this@PlayMemberShopActivityTogether)
                .atView(mViewLineH)
                .asCustom(destinationDialog)
                .show()
        } else {
            destinationDialog?.show()
        }
    }

    /**
     * Loads the boutique config, keeps only its last_days entries in map and opens the days popup
     * with their names.
     */
    private fun getTravelConfig() {
        runRxLoading(
            NetWorkHelper.instance().createApi(ConfigApi::class.java)
                .getConfigBoutiques(),
            { datas ->
                if (datas?.isNotEmpty() == true) {
                    for (data in datas) {
                        // When several entries are last_days, the last one wins.
                        if (data.type == "last_days") {
                            map[data.type] = data.value
                        }
                    }

                    val list = map["last_days"]

                    if (!list.isNullOrEmpty()) {
                        val data = ArrayList<String>()
                        for (i in list) {
                            data.add(i.name)
                        }
                        daysDialog(data)
                    }
                }
            }
        )
    }

    /**
     * Days popup; the picked values are joined with commas into days, and reset clears days and
     * reloads.
     */
    private fun daysDialog(data: List<String>) {
        if (daysDialog == null) {
            daysDialog =
                LanguageSelectDialog(this, data, true, 0)
                    .setLanguageCallBack {
                        val list1 = map["last_days"]
                        days = ""

                        if (list1 != null) {
                            for (cate in list1) {
                                if (it.contains(cate.name)) {
                                    days += if (days.isEmpty()) cate.value
                                    else "," + cate.value
                                }
                            }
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
            XPopup.Builder(this@PlayMemberShopActivityTogether).atView(mViewLineH)
                .asCustom(daysDialog).show()
        }
    }

    /**
     * Highlights the label and flips the arrow for the item that matches tabType, and sets all the
     * others to the default color and arrow.
     */
    private fun changeTab() {
        mTextDistrict.setTextColor(
            ContextCompat.getColor(
                this, if (tabType == 0) R.color.colorAccent
                else R.color.color28282c
            )
        )
        mImageDistrict.setImageResource(
            if (tabType == 0) R.mipmap.positive_triangle
            else R.mipmap.reverse_triangle
        )
        mTextStartDate.setTextColor(
            ContextCompat.getColor(
                this, if (tabType == 6) R.color.colorAccent
                else R.color.color28282c
            )
        )
        mImageStartDate.setImageResource(
            if (tabType == 6) R.mipmap.positive_triangle
            else R.mipmap.reverse_triangle
        )
        mTextHotDestination.setTextColor(
            ContextCompat.getColor(
                this, if (tabType == 2) R.color.colorAccent
                else R.color.color28282c
            )
        )
        mImageDestination.setImageResource(if (tabType == 2) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        mTextHotDistrict.setTextColor(
            ContextCompat.getColor(
                this, if (tabType == 3) R.color.colorAccent
                else R.color.color28282c
            )
        )
        mImageHotDistrict.setImageResource(
            if (tabType == 3) R.mipmap.positive_triangle
            else R.mipmap.reverse_triangle
        )
        mTextTypeStyle.setTextColor(
            ContextCompat.getColor(
                this, if (tabType == 4) R.color.colorAccent
                else R.color.color28282c
            )
        )
        mImageTypeStyle.setImageResource(
            if (tabType == 4) R.mipmap.positive_triangle
            else R.mipmap.reverse_triangle
        )
        mTextCategory.setTextColor(
            ContextCompat.getColor(
                this, if (tabType == 5) R.color.colorAccent
                else R.color.color28282c
            )
        )
        mImageCategory.setImageResource(
            if (tabType == 5) R.mipmap.positive_triangle
            else R.mipmap.reverse_triangle
        )
        // Only a price tap moves the sort; 0 and 2 go to 1 (price_low icon), and 1 goes to 2
        // (price_up icon), so after the first tap it switches between 1 and 2.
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
            Log.d("chh","priceType:"+priceType)
            mRefreshLayout.autoRefresh()
        }
    }

    /**
     * Stops any pending refresh or load-more so the indicators do not stay on after leaving; a
     * load-more in progress gives back its page increment.
     */
    override fun onStop() {
        super.onStop()
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (resAdapter.isLoading) {
                page--
                resAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * Handles three results: a city (request 100), stay guests (ResultCodePeople) and stay dates
     * (ResultCodeDate).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                // Marks the area data as old so that the next district tap fetches districts for
                // the new city.
                isRefreshAreaData = true
                cityCode = data.getStringExtra("code")
                val name = data.getStringExtra("name")
                CityName = name

                // Uses the same shortening rule as the city picker: names longer than three
                // characters keep two characters plus "...".
                if (name.isNotEmpty() && name.length > 3) {
                    mTextCity.text = name.substring(0, 2) + "..."
                } else {
                    mTextCity.text = name
                }
                mRefreshLayout.autoRefresh()
            }
        }
        // People and dates both arrive under RequestCode; each one updates its label and reloads
        // from page 1.
        if (requestCode == RequestCode) {
            if (resultCode == ResultCodePeople && data != null) {
                roomNum = data.getIntExtra("roomNum", 1)
                peopleNum = data.getIntExtra("peopleNum", 1)
                childNum = data.getIntExtra("childNum", 0)
                mTextPeople.text = "" + roomNum + "间 " + peopleNum + "成人 " + childNum + "儿童"
                page = 1
                initData()
            } else if (resultCode == ResultCodeDate && data != null) {
                // The dates are expected as year-month-day strings split by dashes, because the
                // label reads index 1 as the month and index 2 as the day.
                checkInDate = data.getStringExtra("checkInDate")
                checkOutDate = data.getStringExtra("checkOutDate")
                night = data.getIntExtra("night", 1)
                var checkInDateList = checkInDate.split("-")
                var checkOutDateList = checkOutDate.split("-")
                mTextStartEndDate.text =
                    checkInDateList[1] + "月" + checkInDateList[2] + "日 - " + checkOutDateList[1] + "月" + checkOutDateList[2] + "日"
                mTextNightNum.text = "共" + night + "晚"
                page = 1
                initData()
            } else if (requestCode == RequestCarCode) {
                getShopcarNum()
            }
        }
    }

    /**
     * The cart count is requested again each time the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        getShopcarNum()
    }

    /**
     * Returns RESULT_OK only if a distribution was cancelled on this screen; the back arrow goes
     * through here too.
     */
    override fun onBackPressed() {
        if (isDeleteDistribution) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    /**
     * Resets the shared names and codes so the next instance starts at 全部; cityCode and
     * isRefreshAreaData are not reset here.
     */
    override fun onDestroy() {
        super.onDestroy()
        CityName = "全部"
        mProvinceCode = ""
        mCityCode = ""
        mAreaCode = ""
        mAreaName = "全部"
    }

    private fun getShopcarNum() {
    }
}
