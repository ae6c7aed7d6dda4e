/*
 * Confirms a rights-shop order before payment: it reads the item from the launching Intent, shows
 * one section layout per resource type, keeps the counts and prices in fields, and sends an order
 * request whose result opens PayTypeActivity. For hotel and homestay types, the bed-info adapter's
 * rows are the source of the room, adult and child counts that calculateTotalHotel recomputes.
 * Other types use the num counter and calculateTotal instead. A coupon found by getCouponsLists is
 * switched on and off through mIvSelect, whose tag (0 or 1) is read again at submission. Travelers
 * come back from SelectTravelerActivity through onActivityResult, matched by RequestCode and
 * ResultCode.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.zx.ymy.adapter.HotelConfirmOrderBedInfoAdapter
import com.zx.ymy.adapter.TravelerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BookLimitDialog
import com.zx.ymy.dialog.HotelRightsPriceDetailDialog
import com.zx.ymy.dialog.HotelSelectArriveTimeDialog
import com.zx.ymy.dialog.NightDetailDialog
import com.zx.ymy.entity.BedInfoData
import com.zx.ymy.entity.CheckInName
import com.zx.ymy.entity.CouponsItemData
import com.zx.ymy.entity.NightDetailData
import com.zx.ymy.entity.ResReultOrderData
import com.zx.ymy.entity.RightsOrderBody
import com.zx.ymy.entity.TravelerInfoData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.traveler.SelectTravelerActivity
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_hotel_rights_confirm_order.*

/**
 * 酒店权益派单订单确认
 */
class HotelRightsConfirmOrderActivity : BaseActivity(), View.OnClickListener {

    // Resource type code from the Intent; it is compared with values of Constant.resTypeMap and
    // Constant.tourMap to pick both the layout and the submission path.
    private var type: String = ""
    private var coverImage: String = ""
    private var roomTitle = ""
    // Resource id sent to every order API call together with type.
    private var id = 0
    private var roomId: Int = 0
    // Item count for non-hotel types; it starts at 1, and mTextReduce never lowers it below 1.
    private var num = 1
    // Rooms, adults and children start from Intent extras, then calculateTotalHotel rebuilds them
    // from the bed-info rows after every change.
    private var roomNum = 1
    private var peopleNum = 1
    private var childNum = 0
    private var roomDescription: String = ""
    private var checkInDate: String = ""
    private var checkOutDate: String = ""
    // Night count from the Intent; dataNight builds rows only when priceList holds exactly this
    // many entries.
    private var night: Int = 1
    // Per-night price strings; dataNight parses entry i as the price of night i.
    private var priceList: ArrayList<String> = ArrayList()
    private lateinit var travelerAdapter: TravelerAdapter
    private lateinit var confirmOrderBedInfoAdapter: HotelConfirmOrderBedInfoAdapter
    // Booking-limit text that is passed unchanged to BookLimitDialog.
    private var reserveRestrict = ""
    private var couponsPrice = 0.0//优惠卷金额
    private var nightDetailDialog: NightDetailDialog? = null
    // Last computed total after any coupon deduction; it is passed to PayTypeActivity and to the
    // night and price detail dialogs.
    private var totalPrice = 0.0
    private var isDistribution = false
    // Set only when getCouponsLists finds a coupon for the current category; reading it before
    // that throws UninitializedPropertyAccessException.
    private lateinit var couponsItemData: CouponsItemData
    // Created on the first arrival-time click and reused after that, so the dialog keeps its
    // previous state.
    private var hotelSelectArriveTimeDialog: HotelSelectArriveTimeDialog? = null

    // RequestCode tags the traveler selection request; onActivityResult accepts travelers only
    // when ResultCode comes back.
    companion object {
        const val RequestCode = 2000
        const val ResultCode = 2001
    }

    override fun getContentId(): Int {
        return R.layout.activity_hotel_rights_confirm_order
    }

    // initView runs first because it reads the Intent and creates the adapters that the later
    // steps and click handlers rely on.
    override fun onContentCreate(saveInstanceState: Bundle?) {
        initView()
        getCouponsLists()
        initListener()
    }

    private fun initListener() {
        mIvSelect.setOnClickListener(this)
        // Tag 0 means the coupon is not selected and 1 means it is selected; onClick,
        // clearCouponIfBelowThreshold and orderToHotel all read this tag.
        mIvSelect.tag = 0
    }


    private var price = 0.0

    private fun initView() {
        type = intent.getStringExtra("type")
        id = intent.getIntExtra("id", 0)
        roomId = intent.getIntExtra("room_id", 0)
        coverImage = intent.getStringExtra("coverImage")
        isDistribution = intent.getBooleanExtra("isDistribution", false)
        val title = intent.getStringExtra("title")
        val priceStr = intent.getStringExtra("price")
        price = if (priceStr.isNullOrEmpty())
            0.0
        else
            priceStr.toDouble()
        ImmersionBar(R.color.colorFD9855)
        mTextTitle.text = title
        mTextTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.back_white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.colorFD9855)
        mTextTitleName.text = title
        mTextRoomDetails.text = intent.getStringExtra("contentRemark")
        mTextPrice.text = MyUtils.doubleTrans(price)
        Glide.with(this).load(coverImage).apply(
            RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                .placeholder(R.mipmap.default_img)
        ).into(mImagePicture)
        mTextReduce.setOnClickListener(this)
        mTextAdd.setOnClickListener(this)
        mTextCommitOrder.setOnClickListener(this)
        mTextDetailsNight.setOnClickListener(this)
        mTextBookHint.setOnClickListener(this)
        mTextAddEdit.setOnClickListener(this)
        mTextPriceDetail.setOnClickListener(this)
        mLinearSelectArriveTime.setOnClickListener(this)
        // All section setup below is skipped when type is a value of Constant.tourMap; otherwise
        // exactly one branch runs: hotel/homestay, specialty/feature, or dining/scenic.
        if (!Constant.tourMap.containsValue(type)) {
            if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
                if (type == Constant.resTypeMap["酒店"]) {
                    mTextInfoName.text = "酒店信息"
                    mTextRoomPrice.text = "酒店价格"
                } else {
                    mTextInfoName.text = "民宿信息"
                    mTextRoomPrice.text = "民宿价格"
                }
                // Hotel prices are per room per night, so the unit label differs from the per-item
                // labels of the other branches.
                mTextUnit.text = "/间/晚"
                mConstraintLayoutHotelInfo.visibility = View.GONE
                mLinearCheckInInfo.visibility = View.VISIBLE
                mLinearPriceContent.visibility = View.GONE
                mLinearBedInfo.visibility = View.VISIBLE
                mLinearResidentInfo.visibility = View.VISIBLE
                mLinearRemark.visibility = View.VISIBLE
                roomNum = intent.getIntExtra("roomNum", 1)
                peopleNum = intent.getIntExtra("peopleNum", 1)
                childNum = intent.getIntExtra("childNum", 0)
                // Both date extras are required here; the !! throws NullPointerException if either
                // one is missing.
                checkInDate = intent.getStringExtra("checkInDate")!!
                checkOutDate = intent.getStringExtra("checkOutDate")!!
                night = intent.getIntExtra("night", 1)
                // The dates are expected as three dash-separated parts, so index 1 is the month
                // and index 2 is the day shown in the labels.
                val checkInDateArray = checkInDate.split("-")
                val checkOutDateArray = checkOutDate.split("-")
                // A midnight time is appended so that getChineseWeek receives a full date-time
                // string from which it derives the weekday.
                SpanUtils.with(mTextHotelCheckInDate)
                    .append("入住日期：")
                    .append("${checkInDateArray[1]}月${checkInDateArray[2]}日 ${TimeUtils.getChineseWeek(checkInDate + " 00:00:00")}")
                    .setQuoteColor(ContextCompat.getColor(this, R.color.color28282c))
                    .setForegroundColor(ContextCompat.getColor(this, R.color.color28282c))
                    .create()
                SpanUtils.with(mTextHotelCheckOutDate)
                    .append("离店日期：")
                    .append("${checkOutDateArray[1]}月${checkOutDateArray[2]}日 ${TimeUtils.getChineseWeek(checkOutDate + " 00:00:00")}")
                    .setQuoteColor(ContextCompat.getColor(this, R.color.color28282c))
                    .setForegroundColor(ContextCompat.getColor(this, R.color.color28282c))
                    .create()
                // The mType codes 1, 2 and 3 mean rooms, adults and children; calculateTotalHotel
                // and orderToHotel look up rows by these codes.
                val bedInfo = ArrayList<BedInfoData>()
                bedInfo.add(BedInfoData("房间数", "", roomNum, 1, false))
                bedInfo.add(BedInfoData("成人数", "", peopleNum, 2, false))
                bedInfo.add(BedInfoData("儿童数", "", childNum, 3, false))
                mRecycleBedInfo.layoutManager = LinearLayoutManager(this)
                confirmOrderBedInfoAdapter =
                    HotelConfirmOrderBedInfoAdapter(R.layout.item_bed_info, bedInfo.size)
                mRecycleBedInfo.adapter = confirmOrderBedInfoAdapter
                confirmOrderBedInfoAdapter.setNewData(bedInfo)
                // Each click first changes the row's quantity in place, then redraws that row,
                // then recomputes the totals, so the price always follows the displayed counts.
                confirmOrderBedInfoAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as BedInfoData
                    when (view?.id) {
                        com.zx.zsh.R.id.mTextRoomReduce -> {
                            // 儿童数可减到 0，其余至少保留 1
                            if ((item.mType == 3 && item.quantity > 0) || (item.mType != 3 && item.quantity > 1)) {
                                item.quantity -= 1
                                confirmOrderBedInfoAdapter.notifyItemChanged(position)
                                calculateTotalHotel()
                            }
                        }
                        com.zx.zsh.R.id.mTextRoomAdd -> {
                            // Adding has no upper limit for any row type.
                            item.quantity += 1
                            confirmOrderBedInfoAdapter.notifyItemChanged(position)
                            calculateTotalHotel()
                        }
                    }
                }
                // Traveler chips are laid out in rows that wrap onto new lines when the width runs
                // out.
                val flexboxLayoutManager = FlexboxLayoutManager(this)
                flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);//设置是否换行
                flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);//设置主轴排列方式
                mRecycleTravelerInfo.layoutManager = flexboxLayoutManager
                travelerAdapter = TravelerAdapter(R.layout.item_traveler)
                mRecycleTravelerInfo.adapter = travelerAdapter
                travelerAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as TravelerInfoData
                    when (view?.id) {
                        com.zx.zsh.R.id.mImageDelete -> {
                            // Removing a traveler changes only the list; the price does not depend
                            // on travelers.
                            adapter.remove(position)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
                // Computes the first total from the counts passed in the Intent, with couponsPrice
                // still 0.0.
                calculateTotalHotel()
            } else if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) {
                // With num at 1 and no coupon, the first total equals the unit price.
                calculateTotal()
                mConstraintLayoutShopInfo.visibility = View.VISIBLE
                mLinearSpecialityLink.visibility = View.VISIBLE
                mLinearRemark.visibility = View.VISIBLE
                mEditRemark.hint = "请输入备注信息"
                mTextUnit.text = "/个"
                if (type == Constant.resTypeMap["特产"]) {
                    mTextShopTitleName.text = "特产信息"
                    mTextShopNumName.text = "特产数量"
                } else {
                    mTextShopTitleName.text = "特色信息"
                    mTextShopNumName.text = "特色数量"
                }
            } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
                calculateTotal()
                mConstraintLayoutShopInfo.visibility = View.VISIBLE
                if (type == Constant.resTypeMap["餐饮"]) {
                    mTextShopTitleName.text = "餐饮信息"
                    mTextShopNumName.text = "食用人数"
                    mTextUnit.text = "/个"
                } else if (type == Constant.resTypeMap["景点"]) {
                    mTextShopTitleName.text = "景点信息"
                    mTextShopNumName.text = "门票数量"
                    mTextUnit.text = "/张"
                }
            }
        }
    }

    /**
     * 获取可用的优惠券
     */
    private fun getCouponsLists() {
        // Requests the user's coupons with the arguments "unused" and 1; the callback fills the
        // coupon row.
        val observable = NetWorkHelper.instance().createApi(RightsShopApi::class.java)
            .getUserCoupons("unused", 1)
        runRxLoading(observable) { data: List<CouponsItemData>? ->
            data?.apply {
                // The category of type is tested in the order tour, life, hotel; the first coupon
                // whose module_en matches that category is stored and shown, and break stops the
                // loop. If none matches, couponsItemData stays unset and this code does not show
                // the coupon row.
                for (i in data.indices) {
                    if (Constant.tourArrays.contains(type)) {
                        if (data.get(i).module_en == "tour") {
                            couponsItemData = data.get(i)
                            mLinearCouponsNew.visibility = View.VISIBLE
                            Glide.with(this@HotelRightsConfirmOrderActivity)
                                .load(R.mipmap.tour_coupons_icon)
                                .into(mIvCouponsIcon)
                            mTvCouponsTitle3.text = data.get(i).module_zh
                            // The denomination is shown after a currency-sign prefix, in the same
                            // way as the total labels.
                            mTvPrice.text = "\uFFE5" + data.get(i).denomination
                            break
                        }
                    } else if (Constant.lifeArray.contains(type)) {
                        if (data.get(i).module_en == "life") {
                            couponsItemData = data.get(i)
                            mLinearCouponsNew.visibility = View.VISIBLE
                            Glide.with(this@HotelRightsConfirmOrderActivity)
                                .load(R.mipmap.life_coupons_icon)
                                .into(mIvCouponsIcon)
                            mTvCouponsTitle3.text = data.get(i).module_zh
                            mTvPrice.text = "\uFFE5" + data.get(i).denomination
                            break
                        }
                    } else if (Constant.hotelArray.contains(type)) {
                        if (data.get(i).module_en == "hotel") {
                            couponsItemData = data.get(i)
                            mLinearCouponsNew.visibility = View.VISIBLE
                            Glide.with(this@HotelRightsConfirmOrderActivity)
                                .load(R.mipmap.hotel_coupons_icon)
                                .into(mIvCouponsIcon)
                            mTvCouponsTitle3.text = data.get(i).module_zh
                            mTvPrice.text = "\uFFE5" + data.get(i).denomination
                            break
                        }
                    }
                }
            }
        }
    }


    /**
     * 住宿时间信息
     */
    private fun dataNight(): List<NightDetailData> {
        // Example: with 3 nights and 3 prices, row 0 is the check-in date and rows 1 and 2 are the
        // following days. Any row that would fall on or after check-out is dropped. When
        // priceList.size differs from night, the list comes back empty.
        val mLists: MutableList<NightDetailData> = ArrayList()
        var setCurrentMillis = TimeUtils.string2Millis(checkInDate + " 00:00:00")
        val checkOutMillis = TimeUtils.string2Millis(checkOutDate + " 00:00:00")
        if (priceList.size == night) {
            for (i in 0 until night) {
                if (i == 0) {
                    val data = NightDetailData()
                    data.date = checkInDate
                    data.roomNum = roomNum
                    if (priceList.isNotEmpty()) {
                        data.price = priceList[i].toDouble()
                    }
                    mLists.add(data)
                } else {
                    // Moves forward one day in milliseconds, which is 86,400,000.
                    setCurrentMillis += 24 * 60 * 60 * 1000
                    if (setCurrentMillis < checkOutMillis) {
                        // Only the date part before the space is kept, so the rows show dates in
                        // the same form as checkInDate.
                        val string = TimeUtils.millis2String(setCurrentMillis)
                        val split = string.split(" ")
                        val data = NightDetailData()
                        data.date = split[0]
                        data.roomNum = roomNum
                        data.price = priceList[i].toDouble()
                        mLists.add(data)
                    }
                }
            }
        }
        return mLists
    }

    /**
     * 提交订单
     */
    private fun purchase() {
        // Only non-tour types are submitted; for tour types a commit click does nothing here.
        if (!Constant.tourMap.containsValue(type)) {
            distributionPurchase()
        }
    }

    /**
     * 派单购买
     */
    private fun distributionPurchase() {
        // Routes by type: hotel/homestay build a body with the "distributions" mode, specialty and
        // feature first check the contact fields, and dining/scenic call the purchase API
        // directly.
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            orderToHotel("distributions") //邀请酒店下单
        } else if (type == Constant.resTypeMap["特产"]) {
            checkSpecialtyInput(true)
        } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
            distributionRes()
        } else if (type == Constant.resTypeMap["特色"]) {
            checkFeatureInput(true)
        }
    }

    /**
     * 公共购买
     */
    private fun publicPurchase() {
        // Same routing as distributionPurchase, but with the "resources" mode and the public
        // variants.
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            orderToHotel("resources") //邀请酒店下单
        } else if (type == Constant.resTypeMap["特产"]) {
            checkSpecialtyInput(false)
        } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
            publicRes()
        } else if (type == Constant.resTypeMap["特色"]) {
            checkFeatureInput(false)
        }
    }

    /**
     * 邀请酒店下单
     */
    @SuppressLint("SimpleDateFormat")
    private fun orderToHotel(mType: String) {
        // Checks run in this order: travelers, contact name, phone, arrival time. The first
        // failure shows an error and stops, so no request is sent.
        val checkInName = mEditCheckInName.text.toString()
        val checkInPhone = mEditCheckInPhone.text.toString()
        val arriveTime = mEditGetToStore.text.toString()
        val travelerAdapterData = travelerAdapter.data
        val confirmOrderBedInfoAdapterData = confirmOrderBedInfoAdapter.data
        val numArray = ArrayList<BedInfoData>()
        val travelerInfo = ArrayList<TravelerInfoData>()
        // Only the room-count row (mType 1) goes into bed_info; adults and children go in as
        // separate number fields.
        confirmOrderBedInfoAdapterData?.let {
            for (bed in it) {
                if (bed.mType == 1) {
                    numArray.add(bed)
                }
            }
        }
        travelerAdapterData?.let {
            for (traveler in it) {
                travelerInfo.add(traveler)
            }
        }
        if (travelerAdapterData.isNullOrEmpty()) {
            showError("请选择入住人")
            return
        }
        if (checkInName.isEmpty()) {
            showError("请填写联系人姓名")
            return
        }
        if (checkInPhone.isEmpty()) {
            showError("请输入联系人手机号")
            return
        }
        if (arriveTime.isEmpty()) {
            showError("请选择预计到店时间")
            return
        }
        val rightsOrderBody = RightsOrderBody()
        // Hotel orders have no delivery address, so the address id is 0 and the contact address is
        // empty.
        rightsOrderBody.address_id = 0
        rightsOrderBody.quantity = roomNum
        rightsOrderBody.room_id = roomId
        rightsOrderBody.start_date = checkInDate
        rightsOrderBody.end_date = checkOutDate
        rightsOrderBody.number_of_adults = peopleNum
        rightsOrderBody.number_of_children = childNum
        rightsOrderBody.contact = checkInName
        rightsOrderBody.contact_phone = checkInPhone
        rightsOrderBody.contact_address = ""
        rightsOrderBody.remarks = mEditRemark.text.toString()
        rightsOrderBody.expected_arrival_time = arriveTime
        rightsOrderBody.bed_info = numArray
        rightsOrderBody.travelers = travelerInfo
        // The coupon id is attached only while the coupon is selected; otherwise coupon_id is left
        // as RightsOrderBody sets it by default.
        if (mIvSelect.tag == 1) {
            rightsOrderBody.coupon_id = couponsItemData.id
        }
        addRightHotelOrders(rightsOrderBody)
    }

    /**
     * 邀请酒店下单
     */
    private fun addRightHotelOrders(rightsOrderBody: RightsOrderBody) {
        // On a non-null response, opens PayTypeActivity with the current totalPrice, the returned
        // order id, the rights-shop flag and fromType 7. finish() then removes this screen, so
        // going back does not return to it.
        val observable = NetWorkHelper.instance().createApi(RightsShopApi::class.java)
            .addRightsSpecialShopOrders(id, type, rightsOrderBody)
        runRxLoading(observable) { data: ResReultOrderData? ->
            data?.apply {
                startActivity(
                    Intent(this@HotelRightsConfirmOrderActivity, PayTypeActivity::class.java)
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", data.id)
                        .putExtra("isRightsShop", true)
                        .putExtra("fromType", 7)
                )
                finish()
            }
        }
    }

    /**
     * 特产输入检查
     */
    private fun checkSpecialtyInput(isDistribution: Boolean) {
        // Each field is checked only for zero length, so text made only of spaces passes.
        val nameLength: Int = mEditLinkName.text.toString().length
        if (nameLength == 0) {
            showError("请输入联系人姓名")
            return
        }
        val phoneLength: Int = mEditLinkPhone.text.toString().length
        if (phoneLength == 0) {
            showError("请输入联系人手机号")
            return
        }
        val addressLength: Int = mEditLinkAddress.text.toString().length
        if (addressLength == 0) {
            showError("请输入联系人地址")
            return
        }
        // The parameter decides the path: true goes to the distribution flow, false to the public
        // specialty flow.
        if (isDistribution) {
            distributionSpecialty()
        } else {
            publicSpecialty()
        }
    }

    /**
     * 特色输入检查
     */
    private fun checkFeatureInput(isDistribution: Boolean) {
        // Runs the same three contact checks as checkSpecialtyInput before choosing a path.
        val nameLength: Int = mEditLinkName.text.toString().length
        if (nameLength == 0) {
            showError("请输入联系人姓名")
            return
        }
        val phoneLength: Int = mEditLinkPhone.text.toString().length
        if (phoneLength == 0) {
            showError("请输入联系人手机号")
            return
        }
        val addressLength: Int = mEditLinkAddress.text.toString().length
        if (addressLength == 0) {
            showError("请输入联系人地址")
            return
        }
        // This parameter hides the isDistribution field of the same name, so the caller's argument
        // decides the path, not the Intent flag.
        if (isDistribution) {
            distributionSpecialty()
        } else {
            publicFeature()
        }
    }

    /**
     * 公共特产购买
     */
    private fun publicSpecialty() {

    }

    /**
     * 公共特色购买
     */
    private fun publicFeature() {

    }

    /**
     * 派单特产
     */
    private fun distributionSpecialty() {

    }

    /**
     * 派单餐饮景点
     */
    @SuppressLint("CheckResult")
    private fun distributionRes() {
        // The count is sent as a string; the result opens PayTypeActivity with fromType 3 and no
        // rights-shop flag, then closes this screen.
        val observable = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .userResPurchaseViewpoint(id, type, num.toString())
        runRxLoading(observable) { data: ResReultOrderData? ->
            data?.apply {
                startActivity(
                    Intent(this@HotelRightsConfirmOrderActivity, PayTypeActivity::class.java)
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", data.id)
                        .putExtra("fromType", 3)
                )
                finish()
            }
        }
    }

    /**
     * 公共餐饮景点
     */
    @SuppressLint("CheckResult")
    private fun publicRes() {
        // Same flow as distributionRes, but through the public purchase endpoint.
        val observable = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .resPurchaseViewpoint(id, type, num.toString())
        runRxLoading(observable) { data: ResReultOrderData? ->
            data?.apply {
                startActivity(
                    Intent(this@HotelRightsConfirmOrderActivity, PayTypeActivity::class.java)
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", data.id)
                        .putExtra("fromType", 3)
                )
                finish()
            }
        }
    }


    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A coupon can be selected only when the undiscounted total is greater than its
            // denomination. Example: total 200 and denomination 50 selects it, and the recomputed
            // total becomes 150. With a total of 200 and a denomination of 200, the threshold
            // message is shown instead.
            com.zx.zsh.R.id.mIvSelect -> {
                if (mIvSelect.tag == 0) {
                    if (totalPrice > couponsItemData.denomination) {
                        mIvSelect.tag = 1
                        mIvSelect.setBackgroundResource(com.zx.ymy.R.mipmap.feedback_selected)
                        couponsPrice = couponsItemData.denomination.toDouble()
                        calculateTotalHotel()
                    } else {
                        showSuccess("满${couponsItemData.denomination}可以使用")
                    }
                } else if (mIvSelect.tag == 1) {
                    // Deselecting resets couponsPrice before the recomputation, so the full price
                    // comes back.
                    mIvSelect.tag = 0
                    couponsPrice = 0.0
                    calculateTotalHotel()
                    mIvSelect.setBackgroundResource(com.zx.ymy.R.mipmap.feedback_no_selected)
                }
            }
            com.zx.zsh.R.id.mTextBookHint -> {
                XPopup.Builder(this).asCustom(
                    BookLimitDialog(this, reserveRestrict)
                ).show()
            }
            // The ids of the travelers already chosen are sent along, so the selection screen
            // receives the current choice.
            com.zx.zsh.R.id.mTextAddEdit -> {
                //选择 | 新增入住人
                val lists = travelerAdapter.data
                val ids = ArrayList<Int>()
                lists?.let {
                    if (it.isNotEmpty()) {
                        for (i in lists.indices) {
                            ids.add(lists[i].id)
                        }
                    }
                }
                // The result is handled in onActivityResult under RequestCode.
                startActivityForResult(
                    Intent(this, SelectTravelerActivity::class.java)
                        .putExtra("title", "选择入住人")
                        .putIntegerArrayListExtra("ids", ids),
                    RequestCode
                )
            }
            // The count stays at 1 or more; the total is recomputed only when it actually changes.
            com.zx.zsh.R.id.mTextReduce -> {
                if (num > 1) {
                    num--
                    mTextNum.text = num.toString()
                    calculateTotal()
                }
            }
            com.zx.zsh.R.id.mTextAdd -> {
                num++
                mTextNum.text = num.toString()
                calculateTotal()
            }
            // A new dialog is built on each click, so it always shows the current nights, rooms
            // and total.
            com.zx.zsh.R.id.mTextDetailsNight -> {
                nightDetailDialog = NightDetailDialog(this, dataNight(), night, roomNum, totalPrice)
                XPopup.Builder(this).asCustom(nightDetailDialog).show()
            }
            com.zx.zsh.R.id.mTextCommitOrder -> {
                //提交订单
                purchase()
            }
            // The detail dialog shows the unit price times the room count, and the coupon amount
            // as a negative line.
            com.zx.zsh.R.id.mTextPriceDetail -> {
                //打开优惠卷详情
                XPopup.Builder(this).asCustom(
                    HotelRightsPriceDetailDialog(
                        this,
                        totalPrice,
                        mTextTitle.text.toString(),
                        "\uFFE5" + MyUtils.doubleTrans(price) + "*" + roomNum,
                        "优惠券",
                        "-\uFFE5" + MyUtils.doubleTrans(couponsPrice)
                    )
                ).show()
            }
            com.zx.zsh.R.id.mLinearSelectArriveTime -> {
                if (hotelSelectArriveTimeDialog == null) {
                    // The callback writes the chosen time into mEditGetToStore, which orderToHotel
                    // requires to be non-empty.
                    hotelSelectArriveTimeDialog = HotelSelectArriveTimeDialog(this, checkInDate) {
                        mEditGetToStore.text = it
                    }
                    XPopup.Builder(this).asCustom(hotelSelectArriveTimeDialog).show()
                } else {
                    hotelSelectArriveTimeDialog?.show()
                }
            }
        }
    }

    // Called while totalPrice is still undiscounted. If the selected discount is equal to or
    // larger than it, the coupon is dropped. Example: price 100 with the room count lowered to 1
    // and a coupon of 100 gives 100 ≤ 100, so the coupon is deselected and the total stays 100.
    private fun clearCouponIfBelowThreshold() {
        if (mIvSelect.tag == 1 && totalPrice <= couponsPrice) {
            mIvSelect.tag = 0
            couponsPrice = 0.0
            mIvSelect.setBackgroundResource(com.zx.ymy.R.mipmap.feedback_no_selected)
        }
    }

    // Example: price 30, num 3 and no coupon give 90; this path has no coupon threshold check.
    private fun calculateTotal() {
        totalPrice = (price * num)
        totalPrice -= couponsPrice
        mTextTotalPrice.text = "\uFFE5" + MyUtils.doubleTrans(totalPrice)
    }

    /**
     * 计算民宿/酒店总金额 [roomNum] 房间数量 [price] 房间单价 用户选择优惠卷金额[couponsPrice]
     */
    private fun calculateTotalHotel() {
        // The counts are reset to zero and then summed over all rows, so any rows with the same
        // type add together.
        roomNum = 0
        peopleNum = 0
        childNum = 0
        val bedInfoData = confirmOrderBedInfoAdapter.data
        bedInfoData?.let {
            for (item in it) {
                when (item.mType) {
                    1 -> roomNum += item.quantity
                    2 -> peopleNum += item.quantity
                    3 -> childNum += item.quantity
                }
            }
        }
        // Example: price 120 with 2 rooms gives 240 before the coupon check, and 190 after a
        // selected 50 coupon.
        totalPrice = (price * roomNum)
        clearCouponIfBelowThreshold()
        totalPrice -= couponsPrice
        mTextTotalPrice.text = "\uFFE5" + MyUtils.doubleTrans(totalPrice)
    }

    @SuppressLint("Range")
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RequestCode request that returns ResultCode is handled. The JSON string under
        // "data" is parsed into TravelerInfoData, and a non-empty list replaces the current
        // travelers, while an empty list leaves them as they are.
        when (requestCode) {
            RequestCode -> {
                when (resultCode) {
                    ResultCode -> {
                        data?.apply {
                            val stringExtra = data.getStringExtra("data");
                            val jsonToBeen = MyUtils.JsonToArrayList(
                                stringExtra,
                                TravelerInfoData::class.java
                            )
                            jsonToBeen?.apply {
                                if (jsonToBeen.isNotEmpty()) {
                                    travelerAdapter.setNewData(jsonToBeen)
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    // Binds one row per room: it labels the row by position and copies each edit of the name field
    // into item.name.
    inner class CheckInInfoAdapter(layoutResId: Int) :
        BaseQuickAdapter<CheckInName, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: CheckInName?) {
            helper?.let {
                item?.let {
                    // adapterPosition starts at 0, so the first row is labeled room 1.
                    helper.setText(R.id.mTextRoomNumName, "房间" + (helper.adapterPosition + 1))
                    val editName = helper.getView<EditText>(com.zx.zsh.R.id.mEditName)
                    editName.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {

                        }

                        override fun afterTextChanged(s: Editable?) {
                            // The item is changed directly, so the name in the adapter data always
                            // holds the latest text.
                            item.name = s.toString()
                        }
                    })
                }
            }
        }

    }

}
