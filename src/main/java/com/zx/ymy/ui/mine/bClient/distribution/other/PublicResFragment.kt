/*
 * Shows one public-library resource list, filtered by district, price order, dates and category,
 * and pages it into a RecyclerView. onViewCreated registers a broadcast receiver, sets up the
 * views from OtherTypeActivity.titleType, wires listeners and calls autoRefresh, whose listener
 * resets page to 1 and calls initData. Almost every filter change ends the same way, in
 * autoRefresh or a direct initData. Filter dialogs are built lazily after their option lists are
 * fetched, then reopened by later taps, and their show and dismiss callbacks set tabType and call
 * changeTab. The map field caches option lists so that a dialog's selected display names can be
 * turned back into request values.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.AreaDialog
import com.zx.ymy.adapter.ResAdapter
import com.zx.ymy.adapter.ResTitleTypeAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.BaseResponse
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.LanguageSelectDialog
import com.zx.ymy.entity.CityAreaData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.TitleType
import com.zx.ymy.entity.Value
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CityApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.ResourceApi
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_public_res.*

/**
 * 公共库资源各页
 */
class PublicResFragment : BaseFragment(), View.OnClickListener {

    // Both the detail page and the date picker are started with RequestCode; onActivityResult
    // branches on ResultCodeDate and ResultCodeLogo.
    companion object {
        const val RequestCode = 3000
        const val ResultCodePeople = 3001
        const val ResultCodeDate = 3002
        const val ResultCodeLogo = 3003//同意 更新logo

        /**
         * Static flag: while true, a district tap refetches the districts even if the area dialog
         * already exists. getCityArea sets it back to false only after a non-empty load.
         */
        var isRefreshAreaData = false
    }

    // types, region and bizdistrictCode are sent with both list requests. They start empty and are
    // set back to empty by the matching dialog's reset callback.
    private var types = ""//特色分类
    private var region = ""//商圈
    private var bizdistrictCode = ""//商区
    // Held as year-month-day strings. initView fills them only for the hotel and homestay types,
    // so other types send them empty unless a date result arrives.
    private var checkInDate = ""//入住日期
    private var checkOutDate = ""//离店日期
    // Shown in the nights label and passed to the detail page. It is overwritten from the date
    // picker result, falling back to 1 when that extra is absent.
    private var night = 1//几晚
    // Comma-joined values from the category dialog. Before each request, initData copies it into
    // whichever of types or the four fields below matches the current type.
    private var category = ""//分类
    private var hotelFacility = ""//酒店设施
    private var homeStayFacility = ""//民宿设施
    private var cuisine = ""//菜系
    private var playway = ""//景点玩法

    /**
     * 0、价格默认  1：价格由低到高  2：价格由高到低
     */
    private var priceType = 0

    // Option lists keyed by config type, filled by the three config fetches. Dialog callbacks read
    // them back to map chosen names to values. Entries are overwritten on refetch and never
    // removed.
    private var map: HashMap<String?, List<Value>> = hashMapOf()

    /**
     * 当前点击的位置
     */
    private var clickCurrentPosition = -1

    /**
     * 搜索关键字
     */
    private var q: String = ""

    // Drives the five-column type tab row. Its item click can switch type and reload page 1.
    private lateinit var typeAdapter: ResTitleTypeAdapter
    // initView sets select = 1 on each entry whose mapped type equals the current type. A tab tap
    // clears every entry and then marks only the tapped one.
    private var titleTypeList: ArrayList<TitleType> = arrayListOf(
        TitleType("酒店", 0),
        TitleType("景点", 0),
        TitleType("餐饮", 0),
        TitleType("民宿", 0),
        TitleType("特色", 0)
    )

    // Paged result list. The load-more listener, item clicks, batchAddStore and onActivityResult
    // all read its data.
    private lateinit var adapter: ResAdapter
    // Kept so that onDestroyView and onDestroy can unregister the same instance.
    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    /**
     * 当前类型
     */
    private var type: String = ""

    /**
     * 0、展开区域  1、展开价格  2、展开分类 3、热门商圈 4、特长分类
     */
    private var tabType = -1

    /**
     * 默认第一页
     */
    private var page = 1

    // Page size sent with every list request.
    private var size = 10

    // Each dialog is built lazily by its builder; while a reference is non-null, the matching tab
    // tap reopens it instead of refetching options. A type tab tap nulls categoryDialog, so the
    // next category tap fetches options for the new type.
    private var areaDialog: AreaDialog? = null
    private var hotAreaDialog: LanguageSelectDialog? = null
    private var specialtyDialog: LanguageSelectDialog? = null
    private var categoryDialog: LanguageSelectDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_public_res, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on mBaseContext; onDestroyView is the counterpart that unregisters it.
        registerBroadcast()
        initView()
        initListener()
        // initListener has already run, so the refresh listener that sets page = 1 and calls
        // initData is in place for this first load.
        mRefreshLayout.autoRefresh()
    }

    private fun initView() {
        // The layout below is chosen once from this value, even though the type tab row can change
        // type later.
        type = OtherTypeActivity.titleType
        //根据数据展示view
        if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) {
            // For the 特产 and 特色 keys, the hot business-area tab replaces the district tab. The
            // type-style tab shows only for 特产 and the category tab only for 特色.
            mLinearHotDistrict.visibility = View.VISIBLE
            mLinearDistrict.visibility = View.GONE
            mLinearTypeStyle.visibility = if (type == Constant.resTypeMap["特色"]) View.GONE else View.VISIBLE
            mLinearCategory.visibility = if (type == Constant.resTypeMap["特色"]) View.VISIBLE else View.GONE
        } else {
            if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
                // Only hotel and homestay get the date bar, and their default stay is today to
                // tomorrow.
                mLinearDateFilter.visibility = View.VISIBLE
                val dateNow = TimeUtils.getNowString()
                // Tomorrow is now plus 24*60*60*1000 = 86,400,000 ms in the same format, giving a
                // one-night stay that matches night = 1.
                val dateNext = TimeUtils.millis2String(TimeUtils.getNowMills() + 24 * 60 * 60 * 1000)
                // The part before the space is the date. Splitting it on '-' gives year, month and
                // day, and indexes 1 and 2 build the month-day label.
                val checkInDate = dateNow.split(" ")[0].split("-")
                val checkOutDate = dateNext.split(" ")[0].split("-")
                mTextCheckInDate.text = checkInDate[1] + "月" + checkInDate[2] + "日"
                mTextCheckOutDate.text = checkOutDate[1] + "月" + checkOutDate[2] + "日"
                mTextNightNum.text = "${night}晚"
                // The fields keep the full year-month-day text, which is what the requests and the
                // detail page receive.
                this.checkInDate = dateNow.split(" ")[0]
                this.checkOutDate = dateNext.split(" ")[0]
            }
        }
        mLinearDistrict.setOnClickListener(this)
        mLinearPrice.setOnClickListener(this)
        mLinearCategory.setOnClickListener(this)
        mLinearHotDistrict.setOnClickListener(this)
        mLinearTypeStyle.setOnClickListener(this)
        mLinearDateFilter.setOnClickListener(this)
        // The category tab's label names the facility or style list that this type's category
        // dialog offers.
        if (type == Constant.resTypeMap["酒店"]) {
            mTextCategory.text = "住宿配套"
        } else if (type == Constant.resTypeMap["民宿"]) {
            mTextCategory.text = "民宿配套"
        } else if (type == Constant.resTypeMap["餐饮"]) {
            mTextCategory.text = "菜系"
        } else if (type == Constant.resTypeMap["景点"]) {
            mTextCategory.text = "景点玩法"
        }
        // Marks the tab whose title maps to the current type, so the row opens with it selected.
        for (data in titleTypeList) {
            if (type == Constant.resTypeMap[data.title]) {
                data.select = 1
            }
        }
        // Five columns, one per entry in titleTypeList, so all tabs sit in one row.
        mRecycleViewType.layoutManager = GridLayoutManager(mBaseContext, 5)
        typeAdapter = ResTitleTypeAdapter(R.layout.item_res_title_type)
        mRecycleViewType.adapter = typeAdapter
        typeAdapter.setNewData(titleTypeList)

        mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        mRecycleView.addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.colorE1E1E1))
                .dividerMargin(SizeUtils.dp2px(15f))
                .setNoDividerNum(2)
        )
        // Load more is switched on here; the listener that raises page is attached in
        // initListener.
        adapter = ResAdapter(R.layout.item_other_type, false)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
    }

    private fun initData() {
        // The category dialog always writes into category, and this routes it to the parameter
        // used by the current type. For the 特产 key, nothing is routed here.
        if (type == Constant.resTypeMap["酒店"]) {
            hotelFacility = category
        } else if (type == Constant.resTypeMap["民宿"]) {
            homeStayFacility = category
        } else if (type == Constant.resTypeMap["餐饮"]) {
            cuisine = category
        } else if (type == Constant.resTypeMap["景点"]) {
            playway = category
        } else if (type == Constant.resTypeMap["特色"]) {
            types = category
        }

        // priceType, which is 0, 1 or 2, indexes Constant.priceArray, so the sort value sent
        // follows the price tab's state.
        var ba: Observable<BaseResponse<PageInfoModel<ResData>>>? = null
        // The 特产 branch uses its own endpoint, which takes no dates, type or facility fields.
        if (type == Constant.resTypeMap["特产"]) {
            //特产库
            ba = NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getResListToSpecialty(
                    "2",
                    page,
                    size,
                    q,
                    OtherTypeActivity.cityCode,
                    Constant.priceArray[priceType],
                    bizdistrictCode,
                    region,
                    types
                )
        } else {
            //公共库其他
            ba = NetWorkHelper.instance().createApi(DistributionApi::class.java).getHotelResList(
                "2",
                page,
                checkInDate,
                checkOutDate,
                size,
                type,
                q,
                OtherTypeActivity.cityCode,
                Constant.priceArray[priceType],
                bizdistrictCode,
                hotelFacility, homeStayFacility, cuisine, playway,
                region,
                types
            )
        }
        // The spinner is stopped first in both callbacks. On success, page 1 replaces the list and
        // shows an empty view when there is no data; a later page appends and releases the footer.
        ba?.runRx({
            mRefreshLayout.finishRefresh()
            it?.let { data ->
                if (page == 1) {
                    if (data.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                    } else {
                        adapter.setNewData(data.data)
                    }
                } else {
                    adapter.addData(data.data)
                    adapter.loadMoreComplete()
                }

                // Once the loaded page reaches lastPage, the footer switches to its end state. For
                // example, with lastPage 3, loading page 3 calls loadMoreEnd.
                if (page >= data.lastPage)
                    adapter.loadMoreEnd()
            }
        }, { msg ->
            mRefreshLayout.finishRefresh()
            // On a failed first page the list is cleared; a failed later page keeps what is shown,
            // steps page back and releases the load-more footer.
            if (page == 1)
                adapter.setNewData(null)
            else {
                page -= 1
                adapter.loadMoreComplete()
            }
        })
    }

    private fun initListener() {
        // A pull or autoRefresh always starts again from the first page with the current filters.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // page is raised before loading. Both the failure path in initData and onStop during a
        // load step it back, so the same page is asked for again next time.
        adapter.setOnLoadMoreListener({
            page += 1
            initData()
        }, mRecycleView)
        // The tapped position is stored so that a ResultCodeLogo result can update that row later.
        adapter.setOnItemClickListener { adapter, view, position ->
            clickCurrentPosition = position
            val data = adapter.data[position] as ResData
            // In batch mode a tap toggles isSelect, but rows already distributed (is_distribute ==
            // 1) cannot be toggled. Otherwise the detail page opens with the current dates and
            // nights.
            if (OtherTypeActivity.radioBtnIsVisible) {
                //当前无法点击已经加入过店铺的商品
                if (data.is_distribute != 1) {
                    data.isSelect = !data.isSelect
                    adapter.notifyItemChanged(position)
                }
            } else {
                startActivityForResult(
                    Intent(mBaseContext, ResDetailActivity::class.java)
                        .putExtra("checkInDate", checkInDate)
                        .putExtra("checkOutDate", checkOutDate)
                        .putExtra("night", night)
                        .putExtra("id", data.id)
                        .putExtra("type", data.type)
                        .putExtra("isFromPublicLibrary", true),
                    RequestCode
                )
            }
        }

        // Any tap re-marks the selection in the tab row, but data is reloaded only when the tapped
        // tab maps to a different type.
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            val list = adapter.data
            val data = list[position] as TitleType
            for (titleB in list as MutableList<TitleType>) {
                titleB.select = 0
            }
            data.select = 1
            typeAdapter.notifyDataSetChanged()
            // The category dialog is dropped because its option list depends on type. The other
            // dialogs and every stored filter value carry over to the new type.
            if (type != Constant.resTypeMap[data.title]) {
                type = Constant.resTypeMap[data.title].toString()
                categoryDialog = null
                page = 1
                initData()
            }
        }

    }

    // Fetches config lists for the current type behind a loading indicator, caches each under its
    // config type, then opens the category dialog. An empty response does nothing.
    private fun getResConfig() {
        NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfig(type)
            .runRxLoading({
                if (!it.isNullOrEmpty()) {
                    for (data in it) {
                        map[data.type] = data.value
                    }
                    setData()
                }
            })
    }

    /*按当前类型取分类数据并弹出分类选择*/
    private fun setData() {
        // Constant.resConfigMap turns the resource type into the config key its category options
        // were cached under. If that list is missing or empty, no dialog opens.
        val list = map[Constant.resConfigMap[type]]
        if (!list.isNullOrEmpty()) {
            val dataList = ArrayList<String>()
            list?.let {
                for (data in list) {
                    dataList.add(data.name)
                }
            }
            // categoryDialog builds only when none exists, so this path opens a dialog just on the
            // first fetch after a reset.
            categoryDialog(dataList)
        }
    }

    /**
     * 热门商圈
     */
    private fun getResRegionConfig() {
        // Same config request as getResConfig, but it reads the region list that feeds the hot
        // business-area dialog.
        NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfig(type)
            .runRxLoading({
                if (!it.isNullOrEmpty()) {
                    for (data in it) {
                        map[data.type] = data.value
                    }

                    //热门商圈
                    val list = map["region"]
                    if (!list.isNullOrEmpty()) {
                        val dataList = ArrayList<String>()
                        list?.let {
                            for (data in list) {
                                dataList.add(data.name)
                            }
                        }
                        hotAreaDialog(dataList)
                    }
                }
            })
    }

    /**
     * 特色分类
     */
    private fun getSpecialtyConfig(type: String) {
        // Uses the specialty-only config endpoint and acts only on the entry whose type equals the
        // requested key, "region" or "types". Any other key opens nothing.
        NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfigToSpecialty()
            .runRxLoading({
                if (!it.isNullOrEmpty()) {
                    for (data in it) {
                        if (data.type == type && type == "region") {
                            if (!data.value.isNullOrEmpty()) {
                                val list = ArrayList<String>()
                                // Cached before the dialog is built because the dialog's selection
                                // callback maps names back to values through map.
                                map[data.type] = data.value
                                data.value?.forEach { value ->
                                    list.add(value.name)
                                }
                                hotAreaDialog(list)
                            }
                        } else if (data.type == type && type == "types") {
                            if (!data.value.isNullOrEmpty()) {
                                val list = ArrayList<String>()
                                map[data.type] = data.value
                                data.value?.forEach { value ->
                                    list.add(value.name)
                                }
                                specialtyDialog(list)
                            }
                        }
                    }
                }
            })
    }

    // Builds and shows the multi-select dialog only when none exists; otherwise this does nothing,
    // and callers reopen it with show().
    private fun hotAreaDialog(data: List<String>) {
        if (hotAreaDialog == null) {
            hotAreaDialog = LanguageSelectDialog(mBaseContext, data, true, 0)
                .setLanguageCallBack {
                    // Receives the chosen display names. Each cached region entry whose name is
                    // among them adds its value, comma-joined in cache order. For entries A=a1 and
                    // B=b2, choosing B then A gives region "a1,b2".
                    val list = map["region"]
                    region = ""
                    list?.let { value ->
                        for (data in value) {
                            if (it.contains(data.name)) {
                                region += if (region.isEmpty()) data.value else ",${data.value}"
                            }
                        }
                    }
                    // autoRefresh runs the refresh listener, so the new filter always loads from
                    // page 1.
                    mRefreshLayout.autoRefresh()
                }
                .setReSetCallBack {
                    region = ""
                    mRefreshLayout.autoRefresh()
                }
                .setShowCallBack {
                    // tabType 3 highlights the hot business-area tab while the dialog is open;
                    // dismissal sets -1 and resets all tabs.
                    tabType = 3
                    changeTab()
                }
                .setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            // Anchored at mViewLineH, the same anchor used by every filter dialog.
            XPopup.Builder(mBaseContext).atView(mViewLineH).asCustom(hotAreaDialog).show()
        }
    }

    // Loads the districts of the selected city. The first load builds the area dialog; later loads
    // push the new list into it and show it again.
    private fun getCityArea() {
        NetWorkHelper.instance().createApi(CityApi::class.java)
            .getDistricts(OtherTypeActivity.cityCode)
            .runRxLoading({
                if (!it.isNullOrEmpty()) {
                    if (areaDialog == null) {
                        areaDialog(it as ArrayList<CityAreaData>)
                    } else {
                        areaDialog?.setAreaData(it)
                        areaDialog?.show()
                    }
                    isRefreshAreaData = false
                }
            })
    }

    // Fills the area dialog's second level for a district code. An empty or null response still
    // calls setAreaChildData, with an empty list.
    private fun getBusinessDistrict(code: String) {
        NetWorkHelper.instance().createApi(CityApi::class.java)
            .getBizdistrictsForCity(code)
            .runRxLoading({
                if (!it.isNullOrEmpty()) {
                    areaDialog?.setAreaChildData(it)
                } else {
                    areaDialog?.setAreaChildData(arrayListOf())
                }
            })
    }

    /**
     * 特色分类
     */
    private fun specialtyDialog(data: List<String>) {
        // Same build-once pattern as hotAreaDialog, but the chosen names are resolved against the
        // cached "types" list.
        if (specialtyDialog == null) {
            specialtyDialog = LanguageSelectDialog(mBaseContext, data, true, 0)
                .setLanguageCallBack {
                    val list = map["types"]
                    types = ""
                    Log.d("chh", "it.size:" + it.size)
                    list?.let { value ->
                        for (data in value) {
                            if (it.contains(data.name)) {
                                // Joins the values with commas; the first match adds no leading
                                // comma.
                                types = types + (if (types.isEmpty()) data.value else ",${data.value}")
                                Log.d("chh", "types:$types")
                            }
                        }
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
            XPopup.Builder(mBaseContext)
                .atView(mViewLineH)
                .asCustom(specialtyDialog).show()
        }
    }

    private fun categoryDialog(data: List<String>) {
        if (categoryDialog == null) {
            categoryDialog = LanguageSelectDialog(mBaseContext, data, true, 0)
                .setLanguageCallBack {
                    // The config key is looked up when a choice is made, so the lookup uses the
                    // type that is current at that moment.
                    val list = map[Constant.resConfigMap[type]]
                    category = ""
                    list?.let { value ->
                        for (data in value) {
                            if (it.contains(data.name)) {
                                category =
                                    category + (if (category.isEmpty()) data.value else ",${data.value}")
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
                    tabType = 2
                    changeTab()
                }
                .setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            XPopup.Builder(mBaseContext)
                .atView(mViewLineH)
                .asCustom(categoryDialog).show()
        }
    }

    // Picking a district loads its business areas. Picking a business area stores its code, shows
    // its name on the district tab and reloads. Unlike the other builders, an existing instance is
    // shown again.
    private fun areaDialog(list: ArrayList<CityAreaData>) {
        if (areaDialog == null) {
            areaDialog = AreaDialog(mBaseContext, list)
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
            XPopup.Builder(mBaseContext)
                .atView(mViewLineH)
                .asCustom(areaDialog).show()
        } else {
            areaDialog?.show()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mLinearDistrict -> {
                // The district filter needs a city code first. A cached dialog is reused unless
                // isRefreshAreaData asks for a fresh district list.
                if (OtherTypeActivity.cityCode.isNotEmpty()) {
                    if (areaDialog != null && !isRefreshAreaData) {
                        areaDialog?.show()
                    } else {
                        getCityArea()
                    }
                } else {
                    mBaseContext.showError("请先选择一个城市")
                }
            }
            // Price opens no dialog. tabType 1 makes changeTab step priceType and reload the list.
            com.zx.zsh.R.id.mLinearPrice -> {
                tabType = 1
                changeTab()
            }
            // The first tap fetches options and builds the dialog; later taps just reopen it.
            com.zx.zsh.R.id.mLinearCategory -> {
                if (categoryDialog != null) {
                    categoryDialog?.show()
                } else {
                    getResConfig()
                }
            }
            com.zx.zsh.R.id.mLinearHotDistrict -> {
                if (hotAreaDialog != null) {
                    hotAreaDialog?.show()
                } else {
                    // The 特产 key reads its business areas from the specialty config endpoint; all
                    // other types use the general one.
                    if (type == Constant.resTypeMap["特产"]) {
                        //特产库热门商圈
                        getSpecialtyConfig("region")
                    } else {
                        getResRegionConfig()
                    }
                }
            }
            com.zx.zsh.R.id.mLinearTypeStyle -> {//特长分类
                if (specialtyDialog != null) {
                    specialtyDialog?.show()
                } else {
                    getSpecialtyConfig("types")
                }
            }
            // A ResultCodeDate result carrying checkInDate, checkOutDate and night is handled in
            // onActivityResult.
            com.zx.zsh.R.id.mLinearDateFilter -> {
                startActivityForResult(
                    Intent(mBaseContext, SelectDateActivity::class.java),
                    RequestCode
                )
            }
        }
    }

    // Colours the text and flips the triangle of the tab equal to tabType and resets the other
    // three text tabs, so -1 resets all four.
    private fun changeTab() {
        mTextDistrict.setTextColor(
            ContextCompat.getColor(
                mBaseContext,
                if (tabType == 0) R.color.colorAccent else R.color.color28282c
            )
        )
        mImageDistrict.setImageResource(
            if (tabType == 0) R.mipmap.positive_triangle else R.mipmap.reverse_triangle
        )
        mTextCategory.setTextColor(
            ContextCompat.getColor(
                mBaseContext,
                if (tabType == 2) R.color.colorAccent else R.color.color28282c
            )
        )
        mImageCategory.setImageResource(
            if (tabType == 2) R.mipmap.positive_triangle else R.mipmap.reverse_triangle
        )

        mTextHotDistrict.setTextColor(
            ContextCompat.getColor(
                mBaseContext,
                if (tabType == 3) R.color.colorAccent else R.color.color28282c
            )
        )
        mImageHotDistrict.setImageResource(
            if (tabType == 3) R.mipmap.positive_triangle else R.mipmap.reverse_triangle
        )
        mTextTypeStyle.setTextColor(
            ContextCompat.getColor(
                mBaseContext,
                if (tabType == 4) R.color.colorAccent else R.color.color28282c
            )
        )
        mImageTypeStyle.setImageResource(
            if (tabType == 4) R.mipmap.positive_triangle else R.mipmap.reverse_triangle
        )

        // Price cycles 0 → 1 → 2 → 1, so taps alternate between value 1 (low to high) and 2 (high
        // to low). These steps never lead back to 0.
        if (tabType == 1) {//价格排序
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

    /**
     * 批量保存到店铺
     */
    private fun batchAddStore() {
        // Collects the ids of selected rows. The 特产 key goes to its own endpoint with the fixed
        // "specialties" key, and other types go to ResourceApi with the current type.
        val ids = ArrayList<Int>()
        val data: MutableList<ResData> = adapter.data as MutableList<ResData>
        if (data.isNotEmpty()) {
            data.forEach {
                if (it.isSelect) {
                    ids.add(it.id)
                }
            }
            if (ids.isNotEmpty()) {
                //特产单独处理
                var ba: Observable<*>? = null
                if (type == Constant.resTypeMap["特产"]) {
                    ba = NetWorkHelper.instance().createApi(DistributionApi::class.java).batchAddToStore("specialties", ids)
                } else {
                    ba = NetWorkHelper.instance().createApi(ResourceApi::class.java)
                        .batchAddToStore(type, ids)
                }

                // On success, every selected row is marked distributed, all selections are cleared
                // and the action.finish.add.store broadcast is sent.
                ba.runRxLoading({
                    mBaseContext.showSuccess("加入店铺成功")
                    for (data1v in data) {
                        if (data1v.isSelect) {
                            data1v.is_distribute = 1
                        }
                        data1v.isSelect = false
                    }
                    mBaseContext.sendBroadcast(Intent("action.finish.add.store"))
                })

            } else {
                // There are rows, but none is selected.
                mBaseContext.showError("请先选择要加入店铺的资源")
            }
        } else {
            mBaseContext.showError("暂无可添加的资源")
        }
    }

    // If the fragment stops mid-load, the UI is settled: a running refresh is closed, or a running
    // load-more steps page back and releases the footer, as the initData failure path does.
    override fun onStop() {
        super.onStop()
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else if (adapter.isLoading) {
            page -= 1
            adapter.loadMoreComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode) {
            // The picker's dates arrive as year-month-day text; indexes 1 and 2 after splitting on
            // '-' give the month-day labels.
            if (resultCode == ResultCodeDate && data != null) {
                checkInDate = data.getStringExtra("checkInDate")
                checkOutDate = data.getStringExtra("checkOutDate")
                night = data.getIntExtra("night", 1)

                val checkInDateArr = checkInDate.split("-")
                val checkOutDateArr = checkOutDate.split("-")
                mTextCheckInDate.text = checkInDateArr[1] + "月" + checkInDateArr[2] + "日"
                mTextCheckOutDate.text = checkOutDateArr[1] + "月" + checkOutDateArr[2] + "日"
                mTextNightNum.text = "${night}晚"
                // Reloads page 1 directly with initData, without the refresh animation.
                page = 1
                initData()
            }else if (resultCode == ResultCodeLogo ){
                //已加入店铺同意，更新logo
                val data = adapter.data as MutableList<ResData>
                // clickCurrentPosition holds the last tapped row. The size check skips the update
                // when the list is shorter than that position.
                if (data.isNotEmpty()){
                    if (data.size > clickCurrentPosition){
                        data[clickCurrentPosition].is_distribute = 1
                        adapter.notifyItemChanged(clickCurrentPosition)
                    }



                }
            }
        }
    }

    /**
     * 注册广播接收者
     */
    private fun registerBroadcast() {
        // Listens on mBaseContext for four actions: the search key, the two batch-mode toggles and
        // the batch-add command.
        myBroadcastReceiver = MyBroadcastReceiver();
        val filter = IntentFilter();
        filter.addAction("action.update.distribution.group")
        filter.addAction("action.click.batch.button")
        filter.addAction("action.click.finish.batch")
        filter.addAction("action.batch.add.store")
        mBaseContext.registerReceiver(myBroadcastReceiver, filter)
    }

    /**
     * 实现广播接收者
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        /**
         * The two batch-mode actions only redraw all rows. The search action stores its key as q
         * and refreshes from page 1.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.action?.let {
                when (it) {
                    "action.click.batch.button" -> {
                        adapter.notifyDataSetChanged()
                    }
                    "action.update.distribution.group" -> {
                        q = intent.getStringExtra("key")
                        mRefreshLayout.autoRefresh()
                    }
                    "action.click.finish.batch" -> {
                        adapter.notifyDataSetChanged()
                    }
                    "action.batch.add.store" -> {
                        // A missing type extra defaults to 0, so such a broadcast also triggers
                        // the batch add.
                        if (intent.getIntExtra("type", 0) == 0) {
                            batchAddStore()
                        } else {}
                    }
                    else -> {}
                }
            }
        }
    }

    // The reference is nulled after unregistering, so onDestroy's null check then skips a second
    // unregister.
    override fun onDestroyView() {
        if (myBroadcastReceiver != null) {
            mBaseContext.unregisterReceiver(myBroadcastReceiver)
            myBroadcastReceiver = null
        }
        super.onDestroyView()
    }

    // The receiver is registered in onViewCreated on mBaseContext, so it must be unregistered on
    // that same context when the view or the fragment is destroyed.
    override fun onDestroy() {
        if (myBroadcastReceiver != null) {
            mBaseContext.unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }
}
