/*
 * Shows an order confirmation screen for a booked resource and submits the order. initView reads
 * the item, unit price and type from the launching Intent. It then sets the layout up either as a
 * hotel or homestay booking, with editable room, adult and child counts and a traveler list, or as
 * a goods, dining or attraction purchase with one quantity counter. Every counter change calls
 * calculateTotal or calculateTotalHotel, which keep totalPrice and the total label in step.
 * Tapping commit runs purchase, which chooses the distribution or public path by isDistribution
 * and by type, validates the form and, when the server replies, opens PayTypeActivity and closes
 * this screen.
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
import com.blankj.utilcode.util.SpanUtils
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
import com.zx.ymy.dialog.HotelPriceDetailDialog
import com.zx.ymy.dialog.HotelSelectArriveTimeDialog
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
 * Acts as click listener for the views registered in initView. confirmOrderBedInfoAdapter and
 * travelerAdapter are created only in the hotel branch of initView, so every handler that reads
 * them assumes that branch ran.
 */
class HotelConfirmOrderActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Request code for the traveler selection screen; onActivityResult accepts a reply only
         * when it comes with this code and ResultCode.
         */
        const val RequestCode = 2000
        const val ResultCode = 2001
    }

    /**
     * childNum, roomNum and peopleNum start from intent extras and are rebuilt by
     * calculateTotalHotel from the bed info rows, so after setup the rows hold the real counts.
     */
    private var childNum: Int = 0
    private lateinit var confirmOrderBedInfoAdapter: ConfirmOrderBedInfoAdapter
    private var hotelSelectArriveTimeDialog: HotelSelectArriveTimeDialog? = null
    private var id: Int = 0
    private var isDistribution: Boolean = false
    private var nightDetailDialog: NightDetailDialog? = null
    /**
     * Unit price parsed from the "price" extra; it is 0.0 when the extra is missing or empty.
     */
    private var price: Double = 0.0
    private var roomId: Int = 0
    /**
     * Last computed total; shown in the total label and passed to the detail dialogs and to
     * PayTypeActivity.
     */
    private var totalPrice: Double = 0.0
    private lateinit var travelerAdapter: TravelerAdapter
    private var type: String = ""
    private var coverImage: String = ""
    private var roomTitle: String = ""
    private var num: Int = 1 //景点、餐饮、特产、特色，商品数量
    private var roomNum: Int = 1 //酒店、民宿，入住间数
    private var peopleNum: Int = 1 //酒店、民宿，入住人数
    private var roomDescription: String = ""
    private var checkInDate: String = ""
    private var checkOutDate: String = ""
    private var night: Int = 1
    /**
     * Per-night prices as strings, one per night in order; dataNight uses them only when their
     * count equals night.
     */
    private var priceList= ArrayList<String>()
    private var reserveRestrict: String = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextBookHint -> {
                XPopup.Builder(this)
                    .asCustom(BookLimitDialog(this, reserveRestrict))
                    .show()
            }
            com.zx.zsh.R.id.mTextAddEdit -> {
                //入住人
                val ids = ArrayList<Int>()
                val data = travelerAdapter.data as ArrayList<TravelerInfoData>
                if (data.isNotEmpty()) {
                    for (datum in data) {
                        ids.add(datum.id)
                    }
                }
                startActivityForResult(
                    Intent(this, SelectTravelerActivity::class.java)
                        .putExtra("title", "选择入住人")
                        .putIntegerArrayListExtra("ids", ids),
                    RequestCode
                )
            }
            com.zx.zsh.R.id.mTextReduce -> {
                // Quantity never drops below 1; a tap at 1 does nothing, and the total stays as it
                // was.
                if (num > 1) {
                    num = num - 1
                    findViewById<TextView>(R.id.mTextNum).text = num.toString()

                    calculateTotal()
                }
            }
            com.zx.zsh.R.id.mTextAdd -> {
                // There is no upper bound; with price 25.0, three taps from 1 give num 4 and a
                // total of 100.0.
                num = num + 1
                findViewById<TextView>(R.id.mTextNum).text = num.toString()

                calculateTotal()
            }
            com.zx.zsh.R.id.mTextDetailsNight -> {
                // A new NightDetailDialog is built on every tap so it reflects the current roomNum
                // and totalPrice; its list is empty whenever priceList size differs from night.
                val data = dataNight()

                nightDetailDialog = NightDetailDialog(this, data, night, roomNum, totalPrice)
                XPopup.Builder(this)
                    .asCustom(nightDetailDialog)
                    .show()
            }
            //提交订单
            com.zx.zsh.R.id.mTextCommitOrder -> {
                purchase()
            }
            //价格明细
            com.zx.zsh.R.id.mTextPriceDetail -> {
                // The second line reads unit price times room count; with price 88.0 and roomNum 2
                // it is "￥" followed by doubleTrans(88.0) and "*2".
                XPopup.Builder(this)
                    .asCustom(
                        HotelPriceDetailDialog(
                            this,
                            totalPrice,
                            findViewById<TextView>(R.id.mTextTitle).text.toString(),
                            "￥" + MyUtils.doubleTrans(price) + "*" + roomNum
                        )
                    )
                    .show()
            }
            //选择预计到店时间
            com.zx.zsh.R.id.mLinearSelectArriveTime -> {
                // The dialog is created only once, bound to the checkInDate of that moment, and
                // later taps reopen the same instance. Its callback writes the chosen time into
                // mEditGetToStore, which orderToHotel requires to be non-empty.
                if (hotelSelectArriveTimeDialog == null) {
                    hotelSelectArriveTimeDialog = HotelSelectArriveTimeDialog(this, checkInDate) {
                        findViewById<TextView>(R.id.mEditGetToStore).text = it
                    }
                    XPopup.Builder(this)
                        .asCustom(hotelSelectArriveTimeDialog)
                        .show()
                }else{
                    hotelSelectArriveTimeDialog!!.show()
                }
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById<Toolbar>(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // The "type" and "coverImage" extras are assigned to non-null String fields, so the
        // launching screen must supply both.
        type = intent.getStringExtra("type")
        id = intent.getIntExtra("id", 0)
        roomId = intent.getIntExtra("room_id", 0)
        coverImage = intent.getStringExtra("coverImage")
        isDistribution = intent.getBooleanExtra("isDistribution", false)

        val title = intent.getStringExtra("title")
        price = intent.getStringExtra("price")?.let {
            if (it.isNotEmpty()) {
                it.toDouble()
            } else {
                0.0
            }
        } ?: 0.0

        // Tints the status bar with the same color that is set on the toolbar background below, so
        // both read as one bar.
        ImmersionBar(R.color.colorFD9855)
        findViewById<TextView>(R.id.mTextTitle).apply {
            text = title
        }
        findViewById<TextView>(R.id.mTextTitle).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<Toolbar>(R.id.toolbar).apply {
            navigationIcon = ContextCompat.getDrawable(this@HotelConfirmOrderActivity, R.mipmap.back_white)
            background = ContextCompat.getDrawable(this@HotelConfirmOrderActivity, R.color.colorFD9855)
        }
        findViewById<TextView>(R.id.mTextTitleName).apply {
            text = title
        }
        findViewById<TextView>(R.id.mTextRoomDetails).apply {
            text = intent.getStringExtra("contentRemark")
        }
        findViewById<TextView>(R.id.mTextPrice).apply {
            text = MyUtils.doubleTrans(price)
        }
        // Loads the cover with center crop and 4 dp rounded corners, showing default_img until the
        // image arrives.
        Glide.with(this)
            .load(coverImage)
            .apply(
                //图片圆角
                RequestOptions().transforms(
                    CenterCrop(),
                    RoundedCorners(SizeUtils.dp2px(4f))
                ).placeholder(R.mipmap.default_img)
            )
            .into(findViewById<ImageView>(R.id.mImagePicture))

        // All eight views share this activity as listener, and onClick tells them apart by view
        // id.
        findViewById<TextView>(R.id.mTextReduce).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAdd).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCommitOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextDetailsNight).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextBookHint).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAddEdit).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextPriceDetail).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearSelectArriveTime).setOnClickListener(this)

        // Types found among the tourMap values skip every branch below, so no section is shown and
        // no total is computed for them.
        if (!Constant.tourMap.containsValue(type)) {
            if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
                if (type == Constant.resTypeMap["酒店"]) {
                    findViewById<TextView>(R.id.mTextInfoName).text = "酒店信息"
                    findViewById<TextView>(R.id.mTextRoomPrice).text = "酒店价格"
                }else {
                    findViewById<TextView>(R.id.mTextInfoName).text = "民宿信息"
                    findViewById<TextView>(R.id.mTextRoomPrice).text = "民宿价格"
                }

                findViewById<TextView>(R.id.mTextUnit).text = "/间/晚"

                //酒店民宿
                findViewById<ConstraintLayout>(R.id.mConstraintLayoutHotelInfo).apply {
                    visibility = View.GONE
                }
                // Hotel layout: the hotel info block and price content block are hidden, while the
                // check-in, bed, resident and remark sections are shown.
                findViewById<LinearLayout>(R.id.mLinearCheckInInfo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLinearPriceContent).visibility = View.GONE
                findViewById<LinearLayout>(R.id.mLinearBedInfo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLinearResidentInfo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLinearRemark).visibility = View.VISIBLE

                // Counts default to 1 room, 1 adult and 0 children, and night defaults to 1, when
                // the extras are absent.
                roomNum = intent.getIntExtra("roomNum", 1)
                peopleNum = intent.getIntExtra("peopleNum", 1)
                childNum = intent.getIntExtra("childNum", 0)
                checkInDate = intent.getStringExtra("checkInDate")
                checkOutDate = intent.getStringExtra("checkOutDate")
                night = intent.getIntExtra("night", 1)
                // priceList keeps its empty default when the extra is missing, which makes
                // dataNight return an empty list.
                intent.getStringArrayListExtra("priceList")?.let { priceList = it }

                // Dates are expected as year-month-day joined by "-"; parts 1 and 2 give the month
                // and day shown, and a string without three parts would throw on indexing.
                // Midnight is appended so TimeUtils can parse the weekday.
                val tempDate = checkInDate.split("-")
                val tempEndDate = checkOutDate.split("-")
                SpanUtils.with(findViewById<TextView>(R.id.mTextHotelCheckInDate))
                    .append("入住日期：")
                    .append(tempDate[1] + "月" + tempDate[2] + "日 " + TimeUtils.getChineseWeek(checkInDate + " 00:00:00"))
                    .setQuoteColor(ContextCompat.getColor(this, R.color.color28282c))
                    .setForegroundColor(ContextCompat.getColor(this, R.color.color28282c)).create()
                SpanUtils.with(findViewById<TextView>(R.id.mTextHotelCheckOutDate))
                    .append("离店日期：")
                    .append(tempEndDate[1] + "月" + tempEndDate[2] + "日 " + TimeUtils.getChineseWeek(checkOutDate + " 00:00:00"))
                    .setQuoteColor(ContextCompat.getColor(this, R.color.color28282c))
                    .setForegroundColor(ContextCompat.getColor(this, R.color.color28282c)).create()

                //床位信息
                val bedInfoData = ArrayList<BedInfoData>()
                // The fourth argument is the row kind: 1 rooms, 2 adults, 3 children.
                // calculateTotalHotel and orderToHotel pick rows by this value.
                bedInfoData.add(BedInfoData("房间数", "", roomNum, 1, false))
                bedInfoData.add(BedInfoData("成人数", "", peopleNum, 2, false))
                bedInfoData.add(BedInfoData("儿童数", "", childNum, 3, false))

                findViewById<RecyclerView>(R.id.mRecycleBedInfo).layoutManager =
                    LinearLayoutManager(this)
                confirmOrderBedInfoAdapter = ConfirmOrderBedInfoAdapter(
                    R.layout.item_bed_info,
                    bedInfoData.size
                )
                findViewById<RecyclerView>(R.id.mRecycleBedInfo).adapter = confirmOrderBedInfoAdapter
                confirmOrderBedInfoAdapter.setNewData(bedInfoData)
                confirmOrderBedInfoAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val data = adapter?.data?.get(position) as BedInfoData
                    when(view?.id) {
                        com.zx.zsh.R.id.mTextRoomReduce -> {
                            // Children can go down to 0, but rooms and adults only down to 1; a
                            // child row at 1 drops to 0, while an adult row at 1 stays at 1.
                            if (data.mType == 3) {
                                if (data.quantity > 0) {
                                    data.quantity -= 1
                                    confirmOrderBedInfoAdapter.notifyItemChanged(position)

                                    calculateTotalHotel()
                                }
                            }else {
                                if (data.quantity > 1) {
                                    data.quantity -= 1
                                    confirmOrderBedInfoAdapter.notifyItemChanged(position)

                                    calculateTotalHotel()
                                }
                            }
                        }
                        com.zx.zsh.R.id.mTextRoomAdd -> {
                            // Additions have no limit; each change redraws only that row and then
                            // recomputes the counts and the total.
                            data.quantity += 1
                            confirmOrderBedInfoAdapter.notifyItemChanged(position)

                            calculateTotalHotel()
                        }
                    }
                }

                //入住人信息
                val flexboxLayoutManager = FlexboxLayoutManager(this)
                flexboxLayoutManager.apply {
                    // Wrapping rows let traveler chips flow onto new lines instead of scrolling
                    // sideways.
                    flexWrap = FlexWrap.WRAP //是否换行
                    flexDirection = FlexDirection.ROW //方向
                }

                findViewById<RecyclerView>(R.id.mRecycleTravelerInfo).layoutManager =
                    flexboxLayoutManager
                travelerAdapter = TravelerAdapter(R.layout.item_traveler)
                findViewById<RecyclerView>(R.id.mRecycleTravelerInfo).adapter = travelerAdapter
                travelerAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val data = adapter?.data?.get(position) as TravelerInfoData

                    // Removing a traveler changes the adapter data that orderToHotel submits and
                    // that the next "ids" list is built from.
                    if (view?.id == com.zx.zsh.R.id.mImageDelete) {
                        adapter.remove(position)
                        adapter.notifyDataSetChanged()
                    }
                }

                // Runs once after the rows are set, so the first total reflects the intent counts;
                // with price 300.0 and roomNum 2 it shows 600.0.
                calculateTotalHotel()
            } else if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) {
                //商品
                calculateTotal()

                findViewById<ConstraintLayout>(R.id.mConstraintLayoutShopInfo).visibility =
                    View.VISIBLE
                // Goods types also show the contact block, whose name, phone and address fields
                // are checked by checkSpecialtyInput and checkFeatureInput.
                findViewById<LinearLayout>(R.id.mLinearSpecialityLink).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLinearRemark).visibility = View.VISIBLE
                findViewById<EditText>(R.id.mEditRemark).apply {
                    hint = "请输入备注信息"
                }
                findViewById<TextView>(R.id.mTextUnit).apply {
                    text = "/个"
                }
                if (type == Constant.resTypeMap["特产"]) {
                    findViewById<TextView>(R.id.mTextShopTitleName).text = "特产信息"
                    findViewById<TextView>(R.id.mTextShopNumName).text = "特产数量"
                } else {
                    findViewById<TextView>(R.id.mTextShopTitleName).text = "特色信息"
                    findViewById<TextView>(R.id.mTextShopNumName).text = "特色数量"
                }
            } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
                // Dining and attractions use the same num counter as goods, with no contact block
                // or remark section.
                calculateTotal()

                findViewById<ConstraintLayout>(R.id.mConstraintLayoutShopInfo).visibility =
                    View.VISIBLE

                if (type == Constant.resTypeMap["餐饮"]) {
                    findViewById<TextView>(R.id.mTextShopTitleName).text = "餐饮信息"
                    findViewById<TextView>(R.id.mTextShopNumName).text = "食用人数"
                    findViewById<TextView>(R.id.mTextUnit).apply {
                        text = "/个"
                    }
                } else if (type == Constant.resTypeMap["景点"]) {
                    findViewById<TextView>(R.id.mTextShopTitleName).text = "景点信息"
                    findViewById<TextView>(R.id.mTextShopNumName).text = "门票数量"
                    findViewById<TextView>(R.id.mTextUnit).apply {
                        text = "/张"
                    }
                }
            }
        }
    }

    /**
     * Builds one NightDetailData per night, starting at checkInDate and stepping one day (86400000
     * ms) for each later night; a day that is not before check-out is dropped. With night 3 and
     * three prices it gives the check-in day and the two following days, priced by priceList
     * indexes 0, 1 and 2.
     */
    private fun dataNight(): List<NightDetailData> {
        val result = ArrayList<NightDetailData>()

        val date = TimeUtils.string2Millis("$checkInDate 00:00:00")
        val dateEnd = TimeUtils.string2Millis("$checkOutDate 00:00:00")
        // When the count of prices differs from night, no rows are built and the result is empty.
        if (priceList.size == night) {
            var time = date
            for (i in 0 until night) {
                if (i == 0) {
                    NightDetailData().apply {
                        this.date = checkInDate
                        this.roomNum = this@HotelConfirmOrderActivity.roomNum
                        if (priceList.isNotEmpty()) {
                            this.price = priceList[i].toDouble()
                        }
                    }.let { tempData ->
                        result.add(tempData)
                    }
                }else {
                    // time is advanced before the bound check, so the row for index i is check-in
                    // plus i days.
                    time += 86400000
                    if (time < dateEnd) {
                        // Only the part of the formatted time before the first space is kept, so
                        // the row carries just the date.
                        val dateString = TimeUtils.millis2String(time).split(" ")[0]

                        NightDetailData().apply {
                            this.date = dateString
                            this.roomNum = this@HotelConfirmOrderActivity.roomNum
                            this.price = priceList[i].toDouble()
                        }.let { tempData ->
                            result.add(tempData)
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * Routes the commit by isDistribution; for hotels the two paths differ only in the first API
     * argument, and for dining and attractions in the API method used.
     */
    private fun purchase() {
        if (Constant.tourMap.containsValue(type)) {
            //行程
        } else {
            if (isDistribution) {
                distributionPurchase()
            } else {
                publicPurchase()
            }
        }
    }

    //分销交易
    private fun distributionPurchase() {
        // Hotel and homestay orders send "distributions" here, whereas publicPurchase sends
        // "resources" to the same call.
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            orderToHotel("distributions")
        } else if (type == Constant.resTypeMap["特产"]) {
            checkSpecialtyInput(true)
        } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
            distributionRes()
        } else if (type == Constant.resTypeMap["特色"]) {
            checkFeatureInput(true)
        }
    }

    //公共交易
    private fun publicPurchase() {
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            orderToHotel("resources")
        } else if (type == Constant.resTypeMap["特产"]) {
            checkSpecialtyInput(false)
        } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
            publicRes()
        } else if (type == Constant.resTypeMap["特色"]) {
            checkFeatureInput(false)
        }
    }

    /**
     * Builds a HotelToOrderData from the contact fields, arrival time, room rows and chosen
     * travelers, and posts it to resPublicHotel with mType, id and type.
     */
    private fun orderToHotel(mType: String) {
        val guestName = findViewById<EditText>(R.id.mEditCheckInName).text.toString()
        val guestPhone = findViewById<EditText>(R.id.mEditCheckInPhone).text.toString()
        val arriveTime = findViewById<TextView>(R.id.mEditGetToStore).text.toString()
        // The traveler list is sent exactly as it stands in the adapter, including changes from
        // deletes and from the selection screen.
        val traveler = travelerAdapter.data as MutableList<TravelerInfoData>
        val mBedInfo = confirmOrderBedInfoAdapter.data as List<BedInfoData>
        val roomInfo = ArrayList<BedInfoData>()

        // Only rows of kind 1 (rooms) go into roomInfo; adult and child totals travel separately
        // as peopleNum and childNum.
        mBedInfo.forEach {
            if (it.mType == 1) {
                roomInfo.add(it)
            }
        }

        // The checks run in this order and only the first failing one is reported; nothing is sent
        // until all of them pass.
        if (traveler.isEmpty()) {
            showError("请选择入住人")
        }else if (guestName.isEmpty()) {
            showError("请填写联系人姓名")
        }else if (guestPhone.isEmpty()) {
            showError("请输入联系人手机号")
        }else if (arriveTime.isEmpty()) {
            showError("请选择预计到店时间")
        }else {
            // The remark is optional and is sent even when it is empty.
            val remark = findViewById<EditText>(R.id.mEditRemark).text.toString()
            val params = HotelToOrderData(
                roomId,
                checkInDate,
                checkOutDate,
                roomNum,
                peopleNum,
                childNum,
                guestName,
                guestPhone,
                remark,
                arriveTime,
                roomInfo,
                traveler
            )

            runRxLoading(
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .resPublicHotel(
                        mType,
                        id,
                        type,
                        params
                    )
            ) {
                // On reply, PayTypeActivity gets the total, the returned order id (null if the
                // reply is null) and fromType 3. finish removes this screen, so going back does
                // not return to a submitted form.
                startActivity(
                    Intent(
                        this,
                        PayTypeActivity::class.java
                    )
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", it?.id)
                        .putExtra("fromType", 3)
                )

                finish()
            }

        }
    }

    //特产
    private fun checkSpecialtyInput(isDistribution: Boolean) {
        // Name, phone and address must each be non-empty, checked in that order. Only then is the
        // purchase method chosen, by the isDistribution parameter, which hides the field of the
        // same name.
        if ((findViewById<EditText>(R.id.mEditLinkName).text
                ?: "").isEmpty()
        ) {
            showError("请输入联系人姓名")
        } else if ((findViewById<EditText>(R.id.mEditLinkPhone).text
                ?: "").isEmpty()
        ) {
            showError("请输入联系人手机号")
        } else if ((findViewById<EditText>(R.id.mEditLinkAddress).text
                ?: "").isEmpty()
        ) {
            showError("请输入联系人地址")
        } else {
            if (isDistribution) {
                distributionSpecialty()
            } else {
                publicSpecialty()
            }
        }
    }
    //特色
    private fun checkFeatureInput(isDistribution: Boolean) {
        // Runs the same three contact checks; when isDistribution is true it then calls
        // distributionSpecialty, otherwise publicFeature.
        if ((findViewById<EditText>(R.id.mEditLinkName).text
                ?: "").isEmpty()
        ) {
            showError("请输入联系人姓名")
        } else if ((findViewById<EditText>(R.id.mEditLinkPhone).text
                ?: "").isEmpty()
        ) {
            showError("请输入联系人手机号")
        } else if ((findViewById<EditText>(R.id.mEditLinkAddress).text
                ?: "").isEmpty()
        ) {
            showError("请输入联系人地址")
        } else {
            if (isDistribution) {
                distributionSpecialty()
            } else {
                publicFeature()
            }
        }
    }

    //景点、餐饮交易
    private fun distributionRes() {
        // Sends id, type and num as a string; with a null reply the screen stays open and nothing
        // else happens.
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .userResPurchaseViewpoint(
                    id,
                    type,
                    num.toString()
                )
        ) {
            if (it != null) {
                startActivity(
                    Intent(this, PayTypeActivity::class.java)
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", it.id)
                        .putExtra("fromType", 3)
                )
                finish()
            }
        }
    }

    /**
     * Same flow as distributionRes, but through resPurchaseViewpoint.
     */
    private fun publicRes() {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .resPurchaseViewpoint(
                    id,
                    type,
                    num.toString()
                )
        ) { data ->
            if (data != null) {
                startActivity(
                    Intent(this, PayTypeActivity::class.java)
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", data.id)
                        .putExtra("fromType", 3)
                )
                finish()
            }
        }
    }

    private fun distributionSpecialty() {
    }

    private fun publicSpecialty() {
    }

    private fun publicFeature() {
    }

    /**
     * Goods total is unit price times num; 12.5 with num 4 gives 50.0, shown with a leading "￥".
     */
    private fun calculateTotal() {
        totalPrice = price * num
        findViewById<TextView>(R.id.mTextTotalPrice).apply {
            text = "￥" + MyUtils.doubleTrans(totalPrice)
        }
    }

    /**
     * Rebuilds the counts by summing row quantities per kind, so rows of the same kind add
     * together and rows of any other kind are ignored.
     */
    private fun calculateTotalHotel() {
        roomNum = 0
        peopleNum = 0
        childNum = 0

        confirmOrderBedInfoAdapter.data?.forEach { item ->
            when(item.mType) {
                1 -> {
                    roomNum += item.quantity
                }
                2 -> {
                    peopleNum += item.quantity
                }
                3 -> {
                    childNum += item.quantity
                }
            }
        }

        // Only the room count enters the total; nights, adults and children do not. Price 300.0
        // with 2 rooms and 3 adults gives 600.0.
        totalPrice = price * roomNum
        findViewById<TextView>(R.id.mTextTotalPrice).apply {
            text = "￥" + MyUtils.doubleTrans(totalPrice)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request, result code or missing data is ignored. The "data" extra carries a
        // JSON array that is turned into TravelerInfoData objects.
        if (requestCode == RequestCode && resultCode == ResultCode && data != null) {
            val travelerDataList =
                MyUtils.JsonToArrayList(
                    data.getStringExtra("data"),
                    TravelerInfoData::class.java
                )

            // A null or empty list leaves the current travelers as they are rather than clearing
            // them.
            if (travelerDataList != null && travelerDataList.isNotEmpty()) {
                travelerAdapter.setNewData(travelerDataList)
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_hotel_confirm_order
    }

    /**
     * Adapter for per-room name entry: it labels each row "房间" plus its position counted from 1
     * and copies typed text into that row's item.
     */
    inner class CheckInInfoAdapter(
        layoutResId: Int
    ) : BaseQuickAdapter<CheckInName, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: CheckInName?) {
            if (helper == null || item == null) return

            // adapterPosition counts from 0, so the first row reads "房间1".
            helper.setText(R.id.mTextRoomNumName, "房间" + (helper.adapterPosition + 1))
            // The watcher writes every edit straight into the bound CheckInName, so the item
            // objects themselves hold the entered names.
            helper.getView<EditText>(com.zx.zsh.R.id.mEditName).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    item.name = s.toString()
                }
            })
        }
    }
}
