/*
 * Shows an order confirmation screen for one resource described by the launching Intent, keeps a
 * running total price, and on submit places the order and opens PayTypeActivity with that total.
 * initView reads the extras and sets up one of three layouts by comparing type with
 * Constant.resTypeMap: hotel or homestay (bed and guest steppers, traveler chips, per-night
 * prices), specialty or feature (contact fields), or dining or scenic spot (a plain quantity).
 * Stepper clicks change num or the bed quantities, then calculateTotal or calculateTotalHotel
 * rewrites totalPrice and the total label. purchase picks the distributor or public path from
 * isDistribution and then the type-specific request. Travelers chosen in SelectTravelerActivity
 * come back through onActivityResult, matched by the companion request and result codes.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.ConfirmOrderBedInfoAdapter
import com.zx.ymy.adapter.TravelerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BookLimitDialog
import com.zx.ymy.dialog.NightDetailDialog
import com.zx.ymy.entity.BedInfoData
import com.zx.ymy.entity.CheckInName
import com.zx.ymy.entity.HotelToOrderData
import com.zx.ymy.entity.NightDetailData
import com.zx.ymy.entity.TravelerInfoData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.traveler.SelectTravelerActivity
import com.zx.ymy.util.MyUtils

/**
 * @description : 确认订单
 */
class NewConfirmOrderActivity : BaseActivity(), View.OnClickListener {

    override fun getContentId(): Int {
        return R.layout.activity_new_confirm_order
    }

    private lateinit var confirmOrderBedInfoAdapter: ConfirmOrderBedInfoAdapter
    private lateinit var travelerAdapter: TravelerAdapter
    private var nightDetailDialog: NightDetailDialog? = null
    /**
     * Compared with values of Constant.resTypeMap to choose the layout and the order request, and
     * with values of Constant.tourMap to skip both.
     */
    private var type: String = ""                   //资源，入住类型
    private var itemId: Int = 0                     //资源id
    /**
     * Quantity for non-hotel resources. onClick keeps it at 1 or more, and it is multiplied by
     * price and sent as a string in the dining and scenic requests.
     */
    private var num: Int = 1                        //预约数量

    private var isDistribution: Boolean= false      //是否为分销商
    private var price: Double = 0.0                 //价格
    /**
     * Holds the last result of calculateTotal or calculateTotalHotel. It is passed to
     * NightDetailDialog and sent as the "price" extra to PayTypeActivity.
     */
    private var totalPrice: Double = 0.0            //总价

    private var coverImage = ""
    /**
     * roomNum, peopleNum and childNum are first read from the Intent. After that,
     * calculateTotalHotel overwrites them with sums over the bed adapter rows.
     */
    private var roomNum = 1        //客房数量
    private var peopleNum = 1      //入住成人数
    private var childNum = 0       //入住儿童数
    private var roomDescription = ""
    private var checkInDate = ""
    private var checkOutDate = ""
    /**
     * dataNight builds rows only when priceList has exactly this many entries.
     */
    private var night: Int = 1      //入住晚数
    /**
     * Holds one price string per night. Empty entries count as zero in the hotel total.
     */
    private var priceList: ArrayList<String> = arrayListOf() //每晚的价格
    /**
     * Text shown by BookLimitDialog when the booking hint is tapped.
     */
    private var reserveRestrict: String = "" //规则

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // The type, coverImage and price extras are required here: the !! operator throws if any
        // of them is missing.
        type = intent.getStringExtra("type")!!
        itemId = intent.getIntExtra("id", 0)!!
        coverImage = intent.getStringExtra("coverImage")!!
        isDistribution = intent.getBooleanExtra("isDistribution", false)

        val title = intent.getStringExtra("title")
        val priceStr = intent.getStringExtra("price")!!
        price = if (priceStr.isEmpty()) 0.0 else priceStr.toDouble()
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = title
        findViewById<Toolbar>(R.id.toolbar).background =
            ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.mTextTitleName).text = title
        findViewById<TextView>(R.id.mTextRoomDetails).text = intent.getStringExtra("contentRemark")
        findViewById<TextView>(R.id.mTextPrice).text = MyUtils.doubleTrans(price)
        // Loads the cover center-cropped with 4dp rounded corners and shows the default image
        // until it loads.
        Glide.with(this)
            .load(coverImage!!)
            .apply(
                RequestOptions()
                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F)))
                    .placeholder(
                        R.mipmap.default_img
                    )
            )
            .into(findViewById<ImageView>(R.id.mImagePicture))

        // This activity is the click listener for every tappable control, and onClick dispatches
        // on the view id.
        findViewById<TextView>(R.id.mTextReduce).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAdd).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCommitOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextDetailsNight).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextBookHint).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAddEdit).setOnClickListener(this)

        // Tour types stop here, so no type-specific section is made visible. purchase also returns
        // early for these types.
        if (Constant.tourMap.containsValue(type)) {

            return
        }

        if (type == Constant.resTypeMap["酒店"] ||
            type == Constant.resTypeMap["民宿"]
        ) {
            //酒店ui
            if (type == Constant.resTypeMap["酒店"]) {
                findViewById<TextView>(R.id.mTextInfoName).text = "酒店信息"
                findViewById<TextView>(R.id.mTextRoomPrice).text = "酒店价格"
            } else {
                findViewById<TextView>(R.id.mTextInfoName).text = "民宿信息"
                findViewById<TextView>(R.id.mTextRoomPrice).text = "民宿价格"
            }
            findViewById<TextView>(R.id.mTextUnit).text = "/间/晚"
            findViewById<ConstraintLayout>(R.id.mConstraintLayoutHotelInfo).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearCheckInInfo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearPriceContent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLinearBedInfo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearResidentInfo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearRemark).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTextTitleName).setLines(2)
            // Every hotel extra read with !! must be present, and priceList must be a string
            // ArrayList extra.
            reserveRestrict = intent.getStringExtra("reserveRestrict")!!
            roomNum = intent.getIntExtra("roomNum", 1)
            peopleNum = intent.getIntExtra("peopleNum", 1)
            childNum = intent.getIntExtra("childNum", 0)
            checkInDate = intent.getStringExtra("checkInDate")!!
            checkOutDate = intent.getStringExtra("checkOutDate")!!
            night = intent.getIntExtra("night", 1)
            roomDescription = intent.getStringExtra("roomDescription")!!
            priceList = intent.getStringArrayListExtra("priceList")!!
            // Dates are split on dashes, and elements 1 and 2 become the month and day labels. A
            // date with fewer than three parts throws IndexOutOfBoundsException.
            val checkInArr = checkInDate.split("-")
            val checkOutArr = checkOutDate.split("-")
            findViewById<TextView>(R.id.mTextCheckIn).text = checkInArr[1] + "月" + checkInArr[2] + "日"
            findViewById<TextView>(R.id.mTextCheckOut).text = checkOutArr[1] + "月" + checkOutArr[2] + "日"
            findViewById<TextView>(R.id.mTextRoomDescription).text = roomDescription
            findViewById<TextView>(R.id.mTextRoomDetails).text = roomDescription

            // Two extra rows are appended after the bed rows from the JSON: adults with mType 2
            // seeded from peopleNum, and children with mType 3 seeded from childNum.
            // calculateTotalHotel counts rows with mType 1 as rooms.
            val bedList: ArrayList<BedInfoData> =
                MyUtils.JsonToArrayList(intent.getStringExtra("beds"), BedInfoData::class.java)
            bedList.add(BedInfoData("成人数", "", peopleNum, 2,false))
            bedList.add(BedInfoData("儿童数", "", childNum, 3,false))
            findViewById<RecyclerView>(R.id.mRecycleBedInfo).layoutManager = LinearLayoutManager(this)
            // The adapter receives the list size with the two appended rows already included.
            confirmOrderBedInfoAdapter =
                ConfirmOrderBedInfoAdapter(R.layout.item_bed_info, bedList.size)
            findViewById<RecyclerView>(R.id.mRecycleBedInfo).adapter = confirmOrderBedInfoAdapter
            confirmOrderBedInfoAdapter.setNewData(bedList)
            confirmOrderBedInfoAdapter.setOnItemChildClickListener { adapter, view, position ->
                val data: BedInfoData = adapter.data[position] as BedInfoData
                when (view?.id) {
                    com.zx.zsh.R.id.mTextRoomReduce -> {
                        // Children may go down to 0, while rooms and adults stop at 1. For
                        // example, children at 1 drop to 0, but adults at 1 stay at 1.
                        if ((data.mType == 3 && data.quantity > 0) ||
                            data.mType != 3 && data.quantity > 1
                        ) {
                            data.quantity--
                            confirmOrderBedInfoAdapter.notifyItemChanged(position)
                            calculateTotalHotel()
                        }
                    }
                    com.zx.zsh.R.id.mTextRoomAdd -> {
                        // Increments have no upper limit. Each change redraws only that row and
                        // recomputes the hotel total.
                        data.quantity++
                        confirmOrderBedInfoAdapter.notifyItemChanged(position)
                        calculateTotalHotel()
                    }
                }
            }
            // Traveler chips are laid out in rows that wrap onto new lines.
            val flexboxLayoutManager = FlexboxLayoutManager(this)
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            findViewById<RecyclerView>(R.id.mRecycleTravelerInfo).layoutManager =
                flexboxLayoutManager
            travelerAdapter =  TravelerAdapter(R.layout.item_traveler)
            findViewById<RecyclerView>(R.id.mRecycleTravelerInfo).adapter = travelerAdapter
            travelerAdapter.setOnItemChildClickListener { adapter, view, position ->
                val data: TravelerInfoData = adapter.data[position] as TravelerInfoData
                when (view?.id) {
                    // The tapped traveler is removed. A full refresh follows so the remaining
                    // chips redraw.
                    com.zx.zsh.R.id.mImageDelete -> {
                        adapter.remove(position)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            // Computes the first total from the seeded room, adult and child counts.
            calculateTotalHotel()
            // When a first nightly price exists, the displayed unit price is replaced by that
            // night's price.
            if (priceList.size > 0 && priceList.get(0).length > 0) {
                findViewById<TextView>(R.id.mTextPrice).text = MyUtils.doubleTrans(priceList[0].toDouble())
            }
        } else if (type == Constant.resTypeMap["特产"] ||
            type == Constant.resTypeMap["特色"]) {
            //特产、特色ui
            calculateTotal()
            findViewById<ConstraintLayout>(R.id.mConstraintLayoutShopInfo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearSpecialityLink).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearRemark).visibility = View.VISIBLE
            findViewById<EditText>(R.id.mEditRemark).hint = "请输入备注信息"
            findViewById<TextView>(R.id.mTextUnit).text = "/个"
            if (type == Constant.resTypeMap["特产"]) {
                findViewById<TextView>(R.id.mTextShopTitleName).text = "特产信息"
                findViewById<TextView>(R.id.mTextShopNumName).text = "特产数量"
            } else {
                findViewById<TextView>(R.id.mTextShopTitleName).text = "特色信息"
                findViewById<TextView>(R.id.mTextShopNumName).text = "特色数量"
            }

        } else if (type == Constant.resTypeMap["餐饮"] ||
            type == Constant.resTypeMap["景点"]) {
            //餐饮、门票ui
            calculateTotal()
            findViewById<ConstraintLayout>(R.id.mConstraintLayoutShopInfo).visibility = View.VISIBLE
            if (type == Constant.resTypeMap["餐饮"]) {
                findViewById<TextView>(R.id.mTextShopTitleName).text = "餐饮信息"
                findViewById<TextView>(R.id.mTextShopNumName).text = "食用人数"
                findViewById<TextView>(R.id.mTextUnit).text = "/个"
            } else if (type == Constant.resTypeMap["景点"]) {
                findViewById<TextView>(R.id.mTextShopTitleName).text = "景点信息"
                findViewById<TextView>(R.id.mTextShopNumName).text = "门票数量"
                findViewById<TextView>(R.id.mTextUnit).text = "/张"
            }
        }
    }

    /**
     * 处理点击事件
     * @param v
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextReduce -> {
                // Decrementing stops at 1, and each change updates the label and the total.
                if (num > 1) {
                    num--
                    findViewById<TextView>(R.id.mTextNum).text = num.toString()
                    calculateTotal()
                }
            }

            com.zx.zsh.R.id.mTextAdd -> {
                num++
                findViewById<TextView>(R.id.mTextNum).text = num.toString()
                calculateTotal()
            }

            com.zx.zsh.R.id.mTextCommitOrder -> purchase()

            com.zx.zsh.R.id.mTextDetailsNight -> {
                // Builds a fresh dialog on every tap from dataNight, the night count, the current
                // roomNum and totalPrice.
                nightDetailDialog = NightDetailDialog(this, dataNight(), night, roomNum, totalPrice)
                XPopup.Builder(this).asCustom(nightDetailDialog).show()
            }

            com.zx.zsh.R.id.mTextBookHint -> {
                XPopup.Builder(this).asCustom(
                    BookLimitDialog(this, reserveRestrict)
                ).show()
            }

            com.zx.zsh.R.id.mTextAddEdit -> {
                // Collects the ids of the travelers already listed and sends them to
                // SelectTravelerActivity. The result arrives in onActivityResult under
                // RequestCode.
                val list = ArrayList<TravelerInfoData>(travelerAdapter.data)
                val ids: ArrayList<Int> = arrayListOf()
                if (list.isNotEmpty()) {
                    list.forEach {
                        ids.add(it.id)
                    }
                }
                val intent =
                    Intent(this, SelectTravelerActivity::class.java)
                        .putExtra("title", "选择入住人")
                        .putIntegerArrayListExtra("ids", ids)

                startActivityForResult(intent, RequestCode)
            }
        }
    }

    /**
     * 计算价格
     *
     */
    private fun calculateTotal() {
        // The total is unit price times quantity. For example, a price of 12.5 with num 3 gives
        // 37.5.
        totalPrice = price * num
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥" + MyUtils.doubleTrans(totalPrice)
    }

    /**
     * 计算价格
     */
    private fun calculateTotalHotel() {
        // The counts are reset before summing, so they always match the adapter rows and do not
        // pile up across calls.
        roomNum = 0
        peopleNum = 0
        childNum = 0
        // Rows with mType 1 add to roomNum, 2 to peopleNum and 3 to childNum. Any other mType is
        // ignored.
        val bedInfoList: List<BedInfoData> = confirmOrderBedInfoAdapter.data
        for (bedInfoData in bedInfoList) {
            when (bedInfoData.mType) {
                1 -> roomNum += bedInfoData.quantity
                2 -> peopleNum += bedInfoData.quantity
                3 -> childNum += bedInfoData.quantity
            }
        }
        // The total is the sum of all nightly prices times rooms. For example, nights of "300" and
        // "350" with 2 rooms give 1300.0.
        priceList.let {
            var sum = 0.0
            it.forEach {
                sum += if (it.isNotEmpty() && it.length > 0) it.toDouble() else 0.0
            }
            totalPrice = sum * roomNum
        }
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥" + MyUtils.doubleTrans(totalPrice)
    }

    /**
     * 入住时间预览
     * @return
     */
    private fun dataNight(): MutableList<NightDetailData> {
        val dataList: MutableList<NightDetailData> = arrayListOf()
        var dataData: NightDetailData

        // Midnight is appended to each date so that TimeUtils can parse it into milliseconds.
        val time = checkInDate + " 00:00:00"
        val timeInMillis1 = TimeUtils.string2Millis(time)
        val time2 = checkOutDate + " 00:00:00"
        val timeInMillis2 = TimeUtils.string2Millis(time2)

        // When the number of prices differs from the number of nights, an empty list is returned
        // rather than reading past priceList.
        if (priceList.size != night) return dataList

        var startTimeInMillis = timeInMillis1
        for (i in 0 until night) {
            // The first row uses the check-in date string and the first price.
            if (i == 0) {
                dataData = NightDetailData()
                dataData.date = checkInDate
                dataData.roomNum = roomNum
                if (priceList.isNotEmpty()) {
                    dataData.price = priceList[i].toDouble()
                }
                dataList.add(dataData)
            } else {
                // 一天的毫秒数
                startTimeInMillis += 86400000L
                if (startTimeInMillis < timeInMillis2) {
                    // Formats the time with TimeUtils' default pattern and keeps the part before
                    // the space as the date.
                    val currentTime = TimeUtils.millis2String(startTimeInMillis)
                    val timeArray: List<String> = currentTime.split(" ")
                    dataData = NightDetailData()
                    dataData.date = timeArray[0]
                    dataData.roomNum = roomNum
                    dataData.price = priceList[i].toDouble()
                    dataList.add(dataData)
                }
            }
        }

        return dataList
    }

    /**
     * 购买
     */
    private fun purchase() {
        // Tour types place no order.
        if (Constant.tourMap.containsValue(type)) {
            return
        }
        // Distributor and public buyers use separate request paths for the same resource types.
        if (isDistribution) {
            distributionPurchase()
        } else {
            publicPurchase()
        }
    }

    /**
     * 分销商购买资源
     */
    private fun distributionPurchase() {
        if (type == Constant.resTypeMap["酒店"] ||
            type == Constant.resTypeMap["民宿"]) {
            // The path segment passed to resPublicHotel is "distributions" here and "resources" in
            // publicPurchase.
            orderToHotel("distributions")

        } else if (type == Constant.resTypeMap["特产"]) {
            checkSpecialtyInput(true)

        } else if ((type == Constant.resTypeMap["餐饮"]) ||
            (type == Constant.resTypeMap["景点"])) {
            distributionRes()

        } else if (type == Constant.resTypeMap["特色"]) {
            checkFeatureInput(true)
        }
    }

    /**
     * 预约资源
     */
    private fun publicPurchase() {
        if (type == Constant.resTypeMap["酒店"] ||
            type == Constant.resTypeMap["民宿"]) {
            orderToHotel("resources")

        } else if (type == Constant.resTypeMap["特产"]) {
            checkSpecialtyInput(false)

        } else if (type == Constant.resTypeMap["餐饮"] ||
            type == Constant.resTypeMap["景点"]) {
            publicRes()

        } else if (type == Constant.resTypeMap["特色"]) {
            checkFeatureInput(false)
        }
    }

    /**
     * 预定酒店
     */
    private fun orderToHotel(mType: String) {
        val name = findViewById<EditText>(R.id.mEditCheckInName).text.toString()
        val phone = findViewById<EditText>(R.id.mEditCheckInPhone).text.toString()
        val checkInList: MutableList<TravelerInfoData> = travelerAdapter.data
        val bedInfoList: List<BedInfoData> = confirmOrderBedInfoAdapter.data
        // Only room rows (mType 1) are sent as beds. Adults and children go in the separate count
        // fields.
        val bedList: ArrayList<BedInfoData> = arrayListOf()
        bedInfoList.forEach {
            if (it.mType == 1) {
                bedList.add(it)
            }
        }
        // The checks run in this order: at least one traveler, then contact name, then phone. The
        // first failure shows an error and stops the submit.
        if (checkInList.isEmpty()) {
            showError("请选择入住人")
            return
        }
        if (name.isEmpty()) {
            showError("请填写联系人姓名")
            return
        }
        if (phone.isEmpty()) {
            showError("请输入联系人手机号")
            return
        }

        // Bundles the dates, the summed counts, the contact details, the remark text, the room
        // rows and the selected travelers into one hotel order.
        val hotelToOrderData = HotelToOrderData(
            0,
            checkInDate,
            checkOutDate,
            roomNum,
            peopleNum,
            childNum,
            name,
            phone,
            findViewById<EditText>(R.id.mEditRemark).text.toString(),
            "",
            bedList,
            checkInList
        )

        // runRxLoading runs the request. On success it opens PayTypeActivity with totalPrice, the
        // returned order id and fromType 3, then finishes this screen.
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .resPublicHotel(
                    mType,
                    itemId,
                    type,
                    hotelToOrderData
                ),
            {
                startActivity(
                    Intent(this, PayTypeActivity::class.java)
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", it?.id)
                        .putExtra("fromType", 3)
                )
                finish()
            })
    }

    /**
     * 检查输入特产数据
     */
    private fun checkSpecialtyInput(isDistribution: Boolean) {
        // The contact name, phone and address must each be non-empty, in that order, before the
        // order is routed.
        val name = findViewById<EditText>(R.id.mEditLinkName).text.toString()
        val phone = findViewById<EditText>(R.id.mEditLinkPhone).text.toString()
        val address = findViewById<EditText>(R.id.mEditLinkAddress).text.toString()
        if (name.isEmpty()) {
            showError("请输入联系人姓名")
            return
        }
        if (phone.isEmpty()) {
            showError("请输入联系人手机号")
            return
        }
        if (address.isEmpty()) {
            showError("请输入联系人地址")
            return
        }
        if (isDistribution) {
            distributionSpecialty()
        } else {
            publicSpecialty()
        }
    }

    private fun distributionSpecialty() {

    }

    private fun publicSpecialty() {

    }

    /**
     * 检查输入特色数据
     */
    private fun checkFeatureInput(isDistribution: Boolean) {
        // Runs the same three contact checks as checkSpecialtyInput before routing.
        val name = findViewById<EditText>(R.id.mEditLinkName).text.toString()
        val phone = findViewById<EditText>(R.id.mEditLinkPhone).text.toString()
        val address = findViewById<EditText>(R.id.mEditLinkAddress).text.toString()
        if (name.isEmpty()) {
            showError("请输入联系人姓名")
            return
        }
        if (phone.isEmpty()) {
            showError("请输入联系人手机号")
            return
        }
        if (address.isEmpty()) {
            showError("请输入联系人地址")
            return
        }
        if (isDistribution) {
            distributionSpecialty()
        } else {
            publicFeature()
        }
    }

    private fun publicFeature() {

    }

    /**
     * Sends the item id, the type and the quantity as a string. It navigates to payment only when
     * the response is non-null.
     */
    private fun distributionRes() {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .userResPurchaseViewpoint(
                    itemId,
                    type,
                    num.toString()
                ),
            {
                if (it != null) {
                    startActivity(
                        Intent(this, PayTypeActivity::class.java)
                            .putExtra("price", totalPrice)
                            .putExtra("orderId", it.id)
                            .putExtra("fromType", 3)
                    )
                    finish()
                }
            })
    }

    /**
     * Does the same as distributionRes but calls resPurchaseViewpoint, which is used for
     * non-distributor buyers.
     */
    private fun publicRes() {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .resPurchaseViewpoint(
                    itemId,
                    type,
                    num.toString()
                ),
            {
                if (it != null) {
                    startActivity(
                        Intent(this, PayTypeActivity::class.java)
                            .putExtra("price", totalPrice)
                            .putExtra("orderId", it.id)
                            .putExtra("fromType", 3)
                    )
                    finish()
                }
            })
    }

    /**
     * Labels each row as a room number from its adapter position, so position 0 shows "房间1". Text
     * typed into the name field is written into that row's CheckInName.
     */
    inner class CheckInInfoAdapter(layoutResId: Int) :
        BaseQuickAdapter<CheckInName, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: CheckInName?) {
            if (helper == null || item == null) return
            val position = helper.adapterPosition
            helper.setText(R.id.mTextRoomNumName, "房间" + (position + 1))
            val nameEdit = helper.getView<EditText>(com.zx.zsh.R.id.mEditName)
            nameEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Copies each edit straight into the bound item, so the adapter data holds the
                    // latest name.
                    item.name = s.toString()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RequestCode, ResultCode and non-null data are handled. A null or empty
        // parsed list leaves the current travelers unchanged, and a non-empty list replaces them.
        if (requestCode == RequestCode && resultCode == ResultCode && data != null) {
            val jsonStr = data.getStringExtra("data")
            val list: ArrayList<TravelerInfoData>? =
                MyUtils.JsonToArrayList(jsonStr, TravelerInfoData::class.java)
            if (!list.isNullOrEmpty()) {
                travelerAdapter.setNewData(list)
            }
        }
    }

    /**
     * Request and result codes that onActivityResult checks for the traveler selection.
     */
    companion object {
        const val RequestCode = 2000
        const val ResultCode = 2001
    }
}
