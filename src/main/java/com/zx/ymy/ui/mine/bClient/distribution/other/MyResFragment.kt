/*
 * Shows a pageable, filterable list of resources for one resource type, which starts from
 * OtherTypeActivity and can be switched through a five-cell grid. Each filter dialog (district and
 * business area, facilities, hot region, specialty type) is built on first use from a config
 * request. On confirm it writes the chosen value codes into a field and calls autoRefresh; the
 * refresh listener resets page to 1 and initData sends every field to the list endpoint. Load-more
 * increments page, and a failure or onStop rolls it back. Broadcasts from the host change the
 * keyword, repaint rows for batch mode or add the selected rows to the store, and picker and
 * detail screens report back through onActivityResult.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.app.Activity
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
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.LanguageSelectDialog
import com.zx.ymy.entity.CityAreaData
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.TitleType
import com.zx.ymy.entity.Value
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CityApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.ResourceApi
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.SightResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.hotel.CheckInAndCheckOutActivity
import com.zx.ymy.ui.mine.bClient.order.ShopcartActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_my_res.*

class MyResFragment : BaseFragment(), View.OnClickListener {

    // RequestCode is shared by the date picker, the occupancy picker and both detail screens, so
    // onActivityResult tells them apart by result code. isRefreshAreaData lives in the companion
    // and so is shared by every instance: while it is true, a district tap refetches districts
    // instead of reshowing the cached dialog, and getCityArea sets it back to false after a
    // non-empty fetch.
    companion object {
        const val RequestCode = 1010
        var isRefreshAreaData = false
        const val AddRequestCode = 1011
        const val ResultCodePeople = 3001
        const val ResultCodeDate = 3002
        const val ResultCodeLogo = 3003
        const val RequestCarCode = 3004
    }

    private lateinit var adapter: ResAdapter
    private lateinit var typeAdapter: ResTitleTypeAdapter
    // Index into Constant.priceArray for the sort parameter; changeTab cycles it 0→1→2→1, so after
    // the first tap it never returns to 0.
    private var priceType = 0 //0默认排序、1升序、2降序

    private var areaDialog: AreaDialog? = null//地区

    private var categoryDialog: LanguageSelectDialog? = null//住宿配套

    private var hotAreaDialog: LanguageSelectDialog? = null//热门地区

    private var specialtyDialog: LanguageSelectDialog? = null//特产类型

    private var titleTypeList: ArrayList<TitleType> =
        arrayListOf(//宿、景点、餐、民、特色
            TitleType("酒店", 0),
            TitleType("景点", 0),
            TitleType("餐饮", 0),
            TitleType("民宿", 0),
            TitleType("特色", 0)
        )
    // One-based page requested by initData; refresh sets it to 1, load-more adds 1, and a failed
    // or interrupted load-more subtracts 1 again.
    var page = 1

    private var size = 10

    // Resource type code sent to the server and compared against Constant.resTypeMap values; set
    // in initView and replaced when a grid cell for another type is tapped.
    private var type = ""

    // Search keyword sent with every list request; only the "action.update.distribution.day"
    // broadcast changes it.
    private var q = ""


    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    // Read only by changeTab; the dialogs' show callbacks set it to their own tab and their
    // dismiss callbacks set it to -1, so exactly one header is highlighted while a dialog is open.
    // A value of 1 triggers a sort step instead of a highlight.
    private var tabType = -1// -1重置，0-地区、1-价格、2-住宿配套 、3-热门地区、 4-特产类型

    // Maps a config key to its option list, filled by the config requests; dialog confirm
    // callbacks use it to turn the chosen display names back into value codes.
    private var map = HashMap<String, List<Value>>()

    //搜索条件
    private var bizdistrictCode = "" //商圈

    //特产
    private var types = ""  //特产类型，多个以英文逗号隔开
    private var region = "" //热门地区，单选

    private var checkInDate = "" //入住日期
    private var checkOutDate = "" //离店日期
    private var night = 1 //住宿晚数

    private var roomNum = 1 //房间数量

    private var peopleNum = 1 //成人数量

    private var childNum = 0 //儿童数量

    // Comma-joined value codes chosen in the category dialog; initData copies it into the single
    // per-type field that matches the current type.
    private var category = "" //住宿配套

    private var hotelFacility = ""
    private var homeStayFacility = ""
    private var cuisine = ""
    private var playway = ""

    // Row tapped last; a detail screen returning ResultCodeLogo marks this row as distributed.
    private var clickCurrentPosition = -1


    // Dispatches taps on the filter headers, the add button, the stay pickers and the cart icon.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mLinearDistrict -> {//地区 筛选
                // District filtering needs a city code from the host activity; the cached dialog
                // is reused unless the shared flag asks for fresh districts.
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
            // Setting tabType to 1 makes changeTab advance the price sort and refresh the list.
            R.id.mLinearPrice -> {//价格  排序
                tabType = 1
                changeTab()
            }
            R.id.mLinearCategory -> {//住宿配套 筛选
                // The dialog is cached, but a type change sets it to null so the next tap fetches
                // the new type's config.
                if (categoryDialog != null) {
                    categoryDialog?.show()
                } else getResConfig()
            }
            R.id.mTextAddRes -> {//添加资源
                startActivityForResult(
                    Intent(
                        mBaseContext, AddResourceActivity::class.java
                    ).putExtra("resType", ""), AddRequestCode
                )
            }

            R.id.mLinearHotDistrict -> {//热门地区 筛选
                if (hotAreaDialog != null) {
                    hotAreaDialog?.show()
                } else {
                    // Specialty regions come from the specialty config endpoint; every other type
                    // reads its regions from the per-type config.
                    if (type == Constant.resTypeMap["特产"]) {
                        getSpecialtyConfig("region")
                    } else {
                        getResRegionConfig()
                    }
                }
            }
            R.id.mLinearTypeStyle -> {//特产类型  筛选
                if (specialtyDialog != null) {
                    specialtyDialog?.show()
                } else getSpecialtyConfig("types")
            }

            R.id.mLinearDate -> {//住宿日期选择
                startActivityForResult(
                    Intent(
                        mBaseContext, CheckInAndCheckOutActivity::class.java
                    ), RequestCode
                )
            }
            // Passes the current occupancy so the picker opens with it; the picker answers with
            // ResultCodePeople.
            R.id.mLinearRoom -> {//房间数        人数         儿童   选择
                startActivityForResult(
                    Intent(
                        mBaseContext, CheckInConditionActivity::class.java
                    ).putExtra("roomNum", roomNum).putExtra("peopleNum", peopleNum)
                        .putExtra("childNum", childNum), RequestCode
                )
            }
            // Opens the cart screen under RequestCarCode with the extra "source" set to 1.
            R.id.mRlshopcar -> {  //特色资源列表页，点击购物车图标
                val cartIntent = Intent(mBaseContext, ShopcartActivity::class.java)
                cartIntent.putExtra("source", 1)
                startActivityForResult(cartIntent, RequestCarCode)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_res, container, false)
    }

    // Order matters: initView creates both adapters before initListener attaches listeners to
    // them, and autoRefresh comes last so the refresh listener loads page 1.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBroadcast()
        initView()
        initListener()
        mRefreshLayout.autoRefresh()
    }

    private fun initView() {
        // The starting type comes from the host activity's static field.
        type = OtherTypeActivity.titleType
        if (type == Constant.resTypeMap["特产"]) {
            mRlshopcar.visibility = View.GONE
            tv_car_num.visibility = View.GONE
        } else {
            mRlshopcar.visibility = View.GONE
        }

        // Specialty and 特色 swap the district filter for hot region; specialty shows the type
        // filter while 特色 shows the category filter. Hotel and homestay show the date and
        // occupancy row instead.
        if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) {
            mLinearHotDistrict.visibility = View.VISIBLE
            mLinearDistrict.visibility = View.GONE
            mLinearTypeStyle.visibility = if (type == Constant.resTypeMap["特色"]) View.GONE else View.VISIBLE
            mLinearCategory.visibility = if (type == Constant.resTypeMap["特色"]) View.VISIBLE else View.GONE
        } else if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            mLinearDateFilter.visibility = View.VISIBLE
            // A non-zero night count means the host already holds a stay, so its dates and
            // occupancy are copied. Dates are expected as yyyy-MM-dd, so the split gives year,
            // month and day, and parts 1 and 2 form a label such as "03月05日".
            if (OtherTypeActivity.night != 0) {//有时
                checkInDate = OtherTypeActivity.checkInDate
                checkOutDate = OtherTypeActivity.checkOutDate
                night = OtherTypeActivity.night
                roomNum = OtherTypeActivity.roomNum
                peopleNum = OtherTypeActivity.peopleNum
                childNum = OtherTypeActivity.childNum
                val checkIn = checkInDate.split("-")
                val checkOut = checkOutDate.split("-")
                mTextCheckInDate.text = "${checkIn[1]}月${checkIn[2]}日"
                mTextCheckOutDate.text = "${checkOut[1]}月${checkOut[2]}日"
            } else {
                // With no stay from the host, check-in is today and check-out is now plus
                // 86,400,000 ms (one day); only the part before the space is kept as the date, and
                // night keeps its default of 1.
                val currentDate = TimeUtils.getNowString()//yyyy-MM-dd HH:mm:ss
                val otherDate = TimeUtils.millis2String((TimeUtils.getNowMills() + 1000 * 60 * 60 * 24))
                val currentDateStr = currentDate.split(" ")[0].split("-")
                val otherDateStr = otherDate.split(" ")[0].split("-")

                checkInDate = currentDate.split(" ")[0]
                checkOutDate = otherDate.split(" ")[0]
                mTextCheckInDate.text = "${currentDateStr[1]}月${currentDateStr[2]}日"
                mTextCheckOutDate.text = "${otherDateStr[1]}月${otherDateStr[2]}日"
            }
            mTextNightNum.text = "${night}晚"
            // The label counts adults plus children: 1 room, 2 adults and 1 child gives "1间 3人".
            mTextRoomNum.text = "${roomNum}间 ${peopleNum + childNum}人"
        }
        mLinearDistrict.setOnClickListener(this)
        mLinearPrice.setOnClickListener(this)
        mLinearCategory.setOnClickListener(this)
        mTextAddRes.setOnClickListener(this)
        mLinearHotDistrict.setOnClickListener(this)
        mLinearTypeStyle.setOnClickListener(this)
        mLinearDate.setOnClickListener(this)
        mLinearRoom.setOnClickListener(this)
        mRlshopcar.setOnClickListener(this)
        // Preselects the grid cell whose title maps to the current type; if no title maps to it,
        // no cell is selected.
        for (item in titleTypeList) {
            if (type == Constant.resTypeMap[item.title]) {
                item.select = 1
            }
        }
        // Names the category header after what it filters for each type; other types keep the
        // layout's text.
        when (type) {
            Constant.resTypeMap["酒店"] -> {
                mTextCategory.text = "住宿配套"
            }
            Constant.resTypeMap["民宿"] -> {
                mTextCategory.text = "民宿配套"
            }
            Constant.resTypeMap["餐饮"] -> {
                mTextCategory.text = "菜系"
            }
            Constant.resTypeMap["景点"] -> {
                mTextCategory.text = "景点玩法"
            }
        }
        // Five columns so all five type titles sit in one row.
        mRecycleViewType.layoutManager = GridLayoutManager(mBaseContext, 5)
        typeAdapter = ResTitleTypeAdapter(R.layout.item_res_title_type)
        mRecycleViewType.adapter = typeAdapter
        typeAdapter.setNewData(titleTypeList)

        mRecycleView.layoutManager = LinearLayoutManager(mBaseContext)
        mRecycleView.addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(mBaseContext, R.color.colorE1E1E1))
                .dividerMargin(SizeUtils.dp2px(15f)).setNoDividerNum(2)
        )
        adapter = ResAdapter(R.layout.item_other_type, false)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
    }

    // Called for every list load: refresh, load-more, type change, dates change and a successful
    // apply. category is routed to the field for the current type, and the other per-type fields
    // keep their values until a type change clears them.
    fun initData() {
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

        // Specialty uses its own endpoint without dates or facility fields; every other type sends
        // the full set, including dates and all four facility fields.
        val obRes = if (type == Constant.resTypeMap["特产"]) {
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getResListToSpecialty(
                    "1",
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
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getHotelResList(
                    "1",
                    page,
                    checkInDate,
                    checkOutDate,
                    size,
                    type,
                    q,
                    OtherTypeActivity.cityCode,
                    Constant.priceArray[priceType],
                    bizdistrictCode,
                    hotelFacility,
                    homeStayFacility,
                    cuisine,
                    playway,
                    region,
                    types
                )
        }

        if (obRes != null) {
            // Inside this lambda the name page is the response, so this.page is the requested
            // page. Page 1 replaces the list or shows the empty view, and later pages are
            // appended. Once the requested page reaches lastPage, load-more is ended: with
            // lastPage 3, loading page 3 stops further loads.
            runRx(obRes, { page ->//成当
                mRefreshLayout.finishRefresh()
                page?.let {
                    val last = page.lastPage
                    if (this.page == 1) {
                        if (page.data.isNullOrEmpty()) {
                            adapter.setNewData(null)
                            adapter.setEmptyView(
                                ListEmptyView(
                                    mRecycleView, "暂无数据"
                                ).root
                            )
                        } else {
                            adapter.setNewData(page.data)
                        }
                    } else {
                        adapter.addData(page.data)
                        adapter.loadMoreComplete()
                    }
                    if (this.page >= last) {
                        adapter.loadMoreEnd()
                    }
                }
            }, {//失败
                // On failure page 1 clears the list; a later page rolls page back by one so the
                // next load-more asks for the same page again.
                mRefreshLayout.finishRefresh()
                if (page == 1) adapter.setNewData(null) else {
                    page--
                    adapter.loadMoreComplete()
                }
            })
        }
    }

    // Requests the cart list and shows the count badge only when the count is above zero.
    private fun getdisshopcarnum() {
        val obCheckNum =
            NetWorkHelper.instance().createApi(DistributionApi::class.java).getdisshopcartlists(page, 1)
        runRx(obCheckNum, { data ->//成当
            val tempCarListAmount = data?.count!!
            if (tempCarListAmount > 0) {
                tv_car_num.text = data.count.toString()
                tv_car_num.visibility = View.VISIBLE
            } else {
                tv_car_num.visibility = View.GONE
            }
        }, {
        })
    }

    private fun initListener() {
        // Pull-to-refresh and autoRefresh both end up here, restarting from page 1.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page += 1
            initData()
        }, mRecycleView)
        adapter.setOnItemChildClickListener { _, view, position ->
        }
        // Single selection: every cell is cleared before the tapped one is set. Only a real type
        // change clears all filters and cached dialogs, so they are rebuilt from the new type's
        // config, and then page 1 is loaded directly.
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            val dataList = adapter.data
            val item = dataList[position] as TitleType
            val title = item.title
            for (item in dataList) { (item as TitleType).select = 0 }
            item.select = 1
            typeAdapter.notifyDataSetChanged()
            if (type != Constant.resTypeMap[title]) {
                type = Constant.resTypeMap[title].toString()
                category = ""
                hotelFacility = ""
                homeStayFacility = ""
                cuisine = ""
                playway = ""
                types = ""
                region = ""
                categoryDialog = null
                hotAreaDialog = null
                specialtyDialog = null
                page = 1
                initData()
            }
        }
        // In batch mode a tap toggles selection, except on rows already distributed (is_distribute
        // 1). Otherwise sights with source_type "tty" open the sight detail with ticket, price and
        // commission data, and all other rows open the general detail with the stay and occupancy.
        adapter.setOnItemClickListener { _, _, position ->
            clickCurrentPosition = position
            val item = adapter.data[position] as ResData
            if (OtherTypeActivity.radioBtnIsVisible) {//批量添加
                if (item.is_distribute != 1) {
                    //拿到出事装态-设置相反
                    item.isSelect = !item.isSelect
                    adapter.notifyItemChanged(position)
                }
            } else {//进详情
                if (item.type == "sight" && item.source_type == "tty") {
                    //景点详情
                    startActivityForResult(
                        Intent(
                            mBaseContext, SightResDetailActivity::class.java
                        ).putExtra("checkInDate", checkInDate)
                            .putExtra("checkOutDate", checkOutDate).putExtra("night", night)
                            .putExtra("commission_rate", item.commission_rate).putExtra("ticket_id", item.ticket_id)
                            .putExtra("is_distribute", item.is_distribute).putExtra("price", item.price)
                            .putExtra("id", item.id)
                            .putExtra("type", item.type)
                            .putExtra("isFromPublicLibrary", true), RequestCode
                    )
                } else {
                    startActivityForResult(
                        Intent(
                            mBaseContext, ResDetailActivity::class.java
                        ).putExtra("checkInDate", checkInDate)
                            .putExtra("checkOutDate", checkOutDate).putExtra("night", night)
                            .putExtra("roomNum", roomNum).putExtra("peopleNum", peopleNum)
                            .putExtra("childNum", childNum).putExtra("id", item.id)
                            .putExtra("type", item.type)
                            .putExtra("isFromPublicLibrary", true), RequestCode
                    )
                }
            }
        }
    }


    /*** 加入购物车
     */
    fun addToshopcart(product_id: Int, amount: Int) {
        // Adds the product and shows the badge when the returned count is above zero; a count of
        // zero leaves the badge as it was.
        val obCheckNum = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .addtoresShopcart(product_id, amount)
        runRxLoading(obCheckNum, { data ->//成当
            showSuccess("加入购物车成功")
            if (data != null) {
                tv_car_num.text = data.count.toString()
                if (data.count > 0) {
                    tv_car_num.visibility = View.VISIBLE
                }
            }
        }, {
        })
    }

    // After a successful application, page 1 is reloaded directly so the row shows its new state.
    fun applyPublicRes(id: Int, type: String) {
        val obApply = NetWorkHelper.instance().createApi(DistributionApi::class.java).applyPublicRes(id, type)
        runRxLoading(obApply, {
            mBaseContext.showSuccess("申请成功，等待后台审核")
            page = 1
            //刷新一下当前页面
            initData()
        })
    }


    /*****
     * 获取热门资源 地区配置项
     */
    private fun getResRegionConfig() {
        // Stores every config entry in map, then builds the hot region dialog from the names under
        // "region"; nothing opens if that list is empty.
        val obCheckNum = NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfig(type)

        runRxLoading(obCheckNum, { its ->//成当
            if (!its.isNullOrEmpty()) {
                for (it in its) {
                    map[it.type] = it.value
                }
                val hotDistList: List<Value>? = map["region"]
                if (!hotDistList.isNullOrEmpty()) {
                    val data = ArrayList<String>()
                    for (item in hotDistList) {
                        data.add(item.name)
                    }
                    hotAreaDialog(data)
                }
            }
        })
    }

    /*****
     * 获取特色 地区&特色类型 配置项
     */
    private fun getSpecialtyConfig(type: String) {
        // The parameter shadows the type field and selects which config entry to use; only
        // "region" and "types" open a dialog, and any other key is ignored.
        val obCheckNum = NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfigToSpecialty()
        runRxLoading(obCheckNum, { its ->//成当
            if (!its.isNullOrEmpty()) {
                for (item in its) {
                    if (item.type == type && type == "region") {//热门地区
                        //热门地区
                        if (!item.value.isNullOrEmpty()) {
                            val data = ArrayList<String>()
                            map[item.type] = item.value
                            for (value in item.value) data.add(value.name)
                            hotAreaDialog(data)
                        }
                    } else if (item.type == type && type == "types") {//特色类型
                        //特色类型
                        if (!item.value.isNullOrEmpty()) {
                            val data = ArrayList<String>()
                            map[item.type] = item.value
                            for (value in item.value) data.add(value.name)
                            specialtyDialog(data)
                        }
                    }
                }
            }
        })

    }

    // Built once and shown immediately by the XPopup builder under mViewLineH; later taps call
    // show on the cached instance. On confirm, each option whose name is among the chosen names
    // adds its value: names A and C with values 3 and 7 give "3,7".
    private fun specialtyDialog(data: List<String>) {//特产类型  筛选
        if (specialtyDialog == null) {
            specialtyDialog = LanguageSelectDialog(mBaseContext, data, true, 0).setLanguageCallBack {
                val typeList = map["types"]
                types = ""
                typeList?.let { its ->
                    for (item in its) {
                        if (it.contains(item.name)) {
                            types += if (types.isEmpty()) item.value else "," + item.value
                        }
                    }
                }
                mRefreshLayout.autoRefresh()
            }.setReSetCallBack {
                types = ""
                mRefreshLayout.autoRefresh()
            }.setShowCallBack {
                tabType = 4
                changeTab()
            }.setDismissCallBack {
                tabType = -1
                changeTab()
            }
            XPopup.Builder(mBaseContext).atView(mViewLineH).asCustom(specialtyDialog).show()
        }
    }

    // Single choice: only the first matching option in map order is kept, so if options with
    // values 5 and 9 both match, region becomes "5". Reset clears it, and both paths refresh the
    // list.
    private fun hotAreaDialog(data: List<String>) {//热门地区  筛选
        if (hotAreaDialog == null) {
            hotAreaDialog = LanguageSelectDialog(mBaseContext, data, true, 0).setLanguageCallBack {
                val regionList = map["region"]
                region = ""//单选，只取第一个选中项
                regionList?.let { its ->
                    for (item in its) {
                        if (it.contains(item.name)) {
                            if (region.isEmpty()) region += item.value
                        }
                    }
                }
                mRefreshLayout.autoRefresh()
            }.setReSetCallBack {
                region = ""
                mRefreshLayout.autoRefresh()
            }.setShowCallBack {
                tabType = 3
                changeTab()
            }.setDismissCallBack {
                tabType = -1
                changeTab()
            }
            XPopup.Builder(mBaseContext).atView(mViewLineH).asCustom(hotAreaDialog).show()
        }
    }


    //城市区域
    private fun getCityArea() {
        // Builds the district dialog the first time, otherwise swaps in the new districts and
        // shows it; an empty result leaves the dialog and the shared flag unchanged.
        val obCheckNum = NetWorkHelper.instance().createApi(CityApi::class.java).getDistricts(OtherTypeActivity.cityCode)
        runRxLoading(obCheckNum, { its ->//成当
            if (!its.isNullOrEmpty()) {
                if (areaDialog == null) {
                    areaDialog(its as ArrayList<CityAreaData>)
                } else {
                    areaDialog?.setAreaData(its)
                    areaDialog?.show()
                }
                isRefreshAreaData = false
            }
        })
    }

    //商圈
    private fun getBusinessDistrict(code: String) {
        // An empty business area result still sets an empty child list, so areas from the
        // previously chosen district do not stay on screen.
        val obCheckNum = NetWorkHelper.instance().createApi(CityApi::class.java).getBizdistrictsForCity(code)
        runRxLoading(obCheckNum, { its ->//成当
            if (!its.isNullOrEmpty()) {
                areaDialog?.setAreaChildData(its)
            } else areaDialog?.setAreaChildData(java.util.ArrayList())
        })
    }


    /**获取资源 筛选配置项*/
    private fun getResConfig() {
        // Stores every config entry, then setData picks the option list under the key
        // Constant.resConfigMap gives for the current type.
        val obCheckNum = NetWorkHelper.instance().createApi(DistributionApi::class.java).getResConfig(type)
        runRxLoading(obCheckNum, { its ->//成当
            if (!its.isNullOrEmpty()) {
                for (item in its) {
                    map[item.type] = item.value
                }
                setData()
            }
        })
    }

    private fun setData() {
        val hotDistList: List<Value>? = map[Constant.resConfigMap[type]]
        if (!hotDistList.isNullOrEmpty()) {
            val data = ArrayList<String>()
            for (item in hotDistList) {
                data.add(item.name)
            }
            supplierDialog(data)
        }
    }

    // Builds the category dialog once; confirm joins the chosen option values with commas into
    // category, and initData then routes it to the field for the type.
    private fun supplierDialog(data: List<String>) {
        if (categoryDialog == null) {
            categoryDialog =
                LanguageSelectDialog(mBaseContext, data, true, 0).setLanguageCallBack {
                    val categoryList = map[Constant.resConfigMap[type]]
                    category = ""
                    categoryList?.let { its ->
                        for (item in its) {
                            if (it.contains(item.name)) {//看看选中了没有
                                category += if (category.isEmpty()) item.value else "," + item.value
                            }
                        }
                    }
                    mRefreshLayout.autoRefresh()
                }.setReSetCallBack {
                    category = ""
                    mRefreshLayout.autoRefresh()
                }.setShowCallBack {
                    tabType = 2
                    changeTab()
                }.setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            XPopup.Builder(mBaseContext).atView(mViewLineH).asCustom(categoryDialog).show()
        }
    }


    // Picking a district loads its business areas into the same dialog; picking a business area
    // stores its code, shows its name on the header and refreshes the list.
    private fun areaDialog(data: ArrayList<CityAreaData>) {
        if (areaDialog == null) {
            areaDialog =
                AreaDialog(mBaseContext, data).setAreaCallBack { getBusinessDistrict(it) }.setAreaChildCallBack { it, name ->
                    bizdistrictCode = it
                    mTextDistrict.text = name
                    mRefreshLayout.autoRefresh()

                }.setShowCallBack {
                    tabType = 0
                    changeTab()
                }.setDismissCallBack {
                    tabType = -1
                    changeTab()
                }
            XPopup.Builder(mBaseContext).atView(mViewLineH).asCustom(areaDialog).show()
        } else areaDialog?.show()
    }

    // Collects the ids of selected rows and sends them to the specialty endpoint as "specialties",
    // or to the resource endpoint with the current type. On success, selected rows are marked
    // distributed, every selection is cleared and "action.finish.add.store" is broadcast. If there
    // are no rows, or none is selected, an error is shown instead.
    private fun batchAddStore() {
        val listItemId = ArrayList<Int>()
        val resList = adapter.data
        if (!resList.isNullOrEmpty()) {
            for (item in resList) {
                if (item.isSelect) {
                    listItemId.add(item.id)
                }
            }
            if (listItemId.isNotEmpty()) {
                val obAdd = if (type == Constant.resTypeMap["特产"]) {
                    //addToStore
                    NetWorkHelper.instance().createApi(DistributionApi::class.java).batchAddToStore("specialties", listItemId)
                } else {
                    NetWorkHelper.instance().createApi(ResourceApi::class.java).batchAddToStore(type, listItemId)
                }
                runRxLoading(obAdd, {
                    //添加成功
                    mBaseContext.showSuccess("加入店铺成功")
                    for (item in resList) {
                        if (item.isSelect) {
                            item.is_distribute = 1
                        }
                        item.isSelect = false
                    }
                    //发通知
                    mBaseContext.sendBroadcast(Intent("action.finish.add.store"))
                })
            } else mBaseContext.showError("请先选择要加入店铺的资源")
        } else {
            //给个提示
            mBaseContext.showError("暂无可添加的资源")
        }
    }

    // Highlights the header matching tabType (0 district, 2 category, 3 hot region, 4 type) and
    // resets the rest; with tabType 1 none matches, so all are reset.
    private fun changeTab() {
        mTextDistrict.setTextColor(
            ContextCompat.getColor(
                mBaseContext, if (tabType == 0) R.color.colorAccent else R.color.color28282c
            )
        )//地区
        mImageDistrict.setImageResource(if (tabType == 0) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        mTextCategory.setTextColor(
            ContextCompat.getColor(
                mBaseContext, if (tabType == 2) R.color.colorAccent else R.color.color28282c
            )
        )//住宿场玩法等
        mImageCategory.setImageResource(if (tabType == 2) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        mTextHotDistrict.setTextColor(
            ContextCompat.getColor(
                mBaseContext, if (tabType == 3) R.color.colorAccent else R.color.color28282c
            )
        )//热门地区
        mImageHotDistrict.setImageResource(if (tabType == 3) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        mTextTypeStyle.setTextColor(
            ContextCompat.getColor(
                mBaseContext, if (tabType == 4) R.color.colorAccent else R.color.color28282c
            )
        )//特产类型
        mImageTypeStyle.setImageResource(if (tabType == 4) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        if (tabType == 1) {//排序
            // Sort cycle: default goes to ascending, ascending to descending, and descending back
            // to ascending; each step refreshes the list.
            when (priceType) {
                0 -> {
                    priceType = 1 //升序
                    mImagePrice.setImageResource(R.mipmap.price_low)
                }
                1 -> {
                    priceType = 2 //降序
                    mImagePrice.setImageResource(R.mipmap.price_up)
                }
                2 -> {
                    priceType = 1 //升序
                    mImagePrice.setImageResource(R.mipmap.price_low)
                }
            }
            Log.d("chh", "priceType:$priceType")
            mRefreshLayout.autoRefresh()
        }
    }

    // Leaving the screen mid-request ends the refresh spinner, or undoes the load-more page
    // increment so a later load-more asks for the same page again.
    override fun onStop() {
        super.onStop()
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else if (adapter.isLoading) {
            page--
            adapter.loadMoreComplete()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK under RequestCode refreshes the list; a result from the add screen
        // refreshes only when it reports the type currently shown.
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            mRefreshLayout.autoRefresh()
        } else if (AddRequestCode == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getStringExtra("type") == type) {
                mRefreshLayout.autoRefresh()
            }
        }
        if (requestCode == RequestCode) {
            when (resultCode) {
                // Result 1300 carries new yyyy-MM-dd dates and a night count; labels are rebuilt
                // as in initView and page 1 is reloaded directly.
                1300 -> {//资源面板 日期筛选
                    if (data != null) {
                        //平台入住日期
                        checkInDate = data.getStringExtra("checkIn").toString()
                        //平台离店日期
                        checkOutDate = data.getStringExtra("checkOut").toString()
                        val checkIn = checkInDate.split("-")
                        val checkOut = checkOutDate.split("-")
                        mTextCheckInDate.text = "${checkIn[1]}月${checkIn[2]}日"
                        mTextCheckOutDate.text = "${checkOut[1]}月${checkOut[2]}日"
                        night = data.getIntExtra("night", 1)
                        mTextNightNum.text = "${night}晚"
                        page = 1
                        initData()
                    }
                }

                // Occupancy is not a list request parameter, so only the label changes; the new
                // values are passed to the picker and the detail screens later.
                ResultCodePeople -> {//资源面板 人数筛选
                    if (data != null) {
                        roomNum = data.getIntExtra("roomNum", 1)
                        peopleNum = data.getIntExtra("peopleNum", 1)
                        childNum = data.getIntExtra("childNum", 0)
                        mTextRoomNum.text = "${roomNum}间 ${peopleNum + childNum}人"
                    }
                }
                // The size check keeps the stored position inside the current list before the row
                // is marked distributed and repainted.
                ResultCodeLogo -> {
                    val list = adapter.data
                    if (!list.isNullOrEmpty() && list.size > clickCurrentPosition) {
                        list[clickCurrentPosition].is_distribute = 1
                        adapter.notifyItemChanged(clickCurrentPosition)
                    }
                }
            }
        }
    }

    // Listens on the fragment's context for the keyword, batch mode and batch add actions that
    // MyBroadcastReceiver handles.
    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.update.distribution.day")
        intentFilter.addAction("action.update.distribution.day")
        intentFilter.addAction("action.click.batch.button")
        intentFilter.addAction("action.click.finish.batch")
        intentFilter.addAction("action.batch.add.store")

        mBaseContext.registerReceiver(myBroadcastReceiver, intentFilter)
    }

    // Receives list-control broadcasts from the host screen; registered in onViewCreated and
    // unregistered in onDestroyView on the same context, so each view owns exactly one
    // registration.
    inner class MyBroadcastReceiver : BroadcastReceiver() {

        /**
         * A keyword update refreshes the list; both batch mode actions repaint every row, because
         * the item click behaviour depends on the host's batch flag; batch add runs batchAddStore
         * on the rows currently loaded.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (null == intent) return
            when (intent.action) {
                "action.update.distribution.day" -> {//更新搜索关键字
                    q = intent.getStringExtra("key").toString()
                    mRefreshLayout.autoRefresh()
                }
                "action.click.batch.button" -> {//批量添加
                    adapter.notifyDataSetChanged()
                }
                "action.click.finish.batch" -> {//批量添加、取消
                    adapter.notifyDataSetChanged()
                }
                "action.batch.add.store" -> {//批量添加
                    val resType = intent.getIntExtra("type", 0)
                    batchAddStore()
                }
            }
        }
    }

    // Clearing the reference after unregistering keeps onDestroy from unregistering the same
    // receiver a second time.
    override fun onDestroyView() {
        myBroadcastReceiver?.let { mBaseContext.unregisterReceiver(it) }
        myBroadcastReceiver = null
        super.onDestroyView()
    }

    // Unregisters only if a receiver is still set at this point.
    override fun onDestroy() {
        myBroadcastReceiver?.let { mBaseContext.unregisterReceiver(it) }
        super.onDestroy()
    }
}
