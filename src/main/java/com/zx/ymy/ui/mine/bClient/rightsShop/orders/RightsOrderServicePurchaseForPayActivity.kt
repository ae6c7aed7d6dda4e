/*
 * Shows one rights-shop order's details, loaded by the id passed in the intent, and offers pay,
 * cancel, refund, delete and call actions on it. initData requests the order and fills the screen
 * in one pass. It sets the status-driven bottom bar and countdown first, then takes a branch per
 * product type (hotel or homestay, tour, scenic spot or dining) that re-reads the product through
 * a JSON round trip as a type-specific entity, then the supplier and time rows. That pass saves
 * type, amount, status, statusEn, imageUrl, supplierPhone and the night data into fields, which
 * onClick and the dialogs read later. Actions that change the order either reload through initData
 * or post an EventBus refresh and finish.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.ConfirmOrderBedInfoAdapter
import com.zx.ymy.adapter.OrderPackageAdapter
import com.zx.ymy.adapter.TravelOrderPeopleDetailAdapter
import com.zx.ymy.adapter.TravelerInfoAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.OrderNightDetailDialog
import com.zx.ymy.entity.BedInfoData
import com.zx.ymy.entity.OrderHotelProductRoom
import com.zx.ymy.entity.OrderPeopleNumData
import com.zx.ymy.entity.OrderProductRoom
import com.zx.ymy.entity.OrderProductStandard
import com.zx.ymy.entity.ResCalendarsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.RefundActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_order_service_purchase_for_pay.*
import org.greenrobot.eventbus.EventBus

class RightsOrderServicePurchaseForPayActivity : BaseActivity(), View.OnClickListener {

    /**
     * Order type string from the last load; compared against the Constant maps, passed to
     * RefundActivity and checked by isTourSpecial.
     */
    private var type = ""
    /**
     * Order id read from the "id" extra, 0 when absent; every API call and outgoing intent on this
     * screen uses it.
     */
    internal var id = 0
    /**
     * Set to true only in the scenic-spot branch and never reset to false; it is forwarded to
     * RefundActivity.
     */
    private var isSight = false
    /**
     * Amount actually paid, shown as the pay amount and sent to PayTypeActivity and
     * RefundActivity. It excludes the coupon deduction.
     */
    private var amount = 0.0
    /**
     * Numeric status from the last load. cancelOrder uses only this value, not statusEn, to decide
     * whether to send a request.
     */
    private var status = -1
    /**
     * English status key from the last load. It chooses the cancel dialog wording and which label
     * the countdown writes to, and it is set before any timer starts.
     */
    private var statusEn = ""
    /**
     * 1 turns on the status-driven bottom bar and refund/delete controls, and 2 hides the bottom
     * bar. Any other value leaves those controls as the layout defines them.
     */
    private var myOrderType = 0
    /**
     * Cover image for the product picture and the refund screen; it keeps its previous value when
     * no product branch matches.
     */
    private var imageUrl = ""
    /**
     * Phone number dialled by mTextLinkPhone. It stays empty until a product branch fills it, and
     * the click handler shows an error in that case.
     */
    private var supplierPhone = ""
    /**
     * Created and registered in onContentCreate and unregistered in onDestroy, so it lives exactly
     * as long as the activity.
     */
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    /**
     * Set when the order may have changed here (payment broadcast, cancelled refund, finished
     * countdown); onBackPressed reads it.
     */
    internal var isRefreshOrderList = false
    /**
     * The single active countdown, for either the payment deadline or the refund deadline. It is
     * cancelled at the start of each load and in onDestroy.
     */
    private var mSmsTimer: CountDownTimer? = null
    /**
     * Assigned only when a hotel or tour order has traveler info, so it must not be read before
     * such a load.
     */
    private lateinit var travelerInfoAdapter: TravelerInfoAdapter
    private lateinit var orderPackageAdapter: OrderPackageAdapter//更新套餐列表适配器

    companion object {
        /**
         * Sent with startActivityForResult to RefundActivity; onActivityResult reloads only when
         * this request code comes back together with ResultCode.
         */
        const val RequestCode = 5000//申请退款请求码
        const val ResultCode = 5001//申请退款result
        const val ResultCodeToOrder = 6001
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_order_service_purchase_for_pay
    }

    /**
     * The receiver is registered before the first load, so a payment broadcast that arrives during
     * the request still triggers a reload.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        // The id has to be read before initData runs, because the detail request is built from it.
        id = intent.getIntExtra("id", 0)
        myOrderType = intent.getIntExtra("myOrderType", 0)

        ImmersionBar(R.color.colorF8F8F8)
        toolbar.background = ContextCompat.getDrawable(this, R.color.colorF8F8F8)
        mTextLinkPhone.setOnClickListener(this)
        mTextCancelOrder.setOnClickListener(this)
        mTextToPay.setOnClickListener(this)
        mTextDetailsNight.setOnClickListener(this)
        mLinearReimburse.setOnClickListener(this)
        mTextReceipt.setOnClickListener(this)
    }

    /**
     * Requests the order detail and writes it into the views. It also runs again after payment,
     * refund changes and countdown ends, so every step sets visibility explicitly instead of
     * relying on layout defaults.
     */
    fun initData() {
        val api = NetWorkHelper.instance().createApi(OrderApi::class.java)
        runRxLoading(
            api.getRightsOrderDetail(id),
        ) {
            // A null result leaves the screen as it was; only a non-null detail is drawn.
            if (it != null) {
                // Any exception while filling views is only printed. Views after the failing line
                // keep their previous state, and the fields set before it keep their new values.
                try {
                    mTextTitle.text = it.title
                    mTextTitleName.text = it.title
                    mTextStatus.text = it.status_zh
                    mTextOrderNumber.text = "订单号：${it.number}"
                    // The coupon row appears only for a positive deduction; zero or a negative
                    // value hides it.
                    if (it.deduction_amount <= 0) {
                        mLinearCoupons.visibility = View.GONE
                    } else {
                        mLinearCoupons.visibility = View.VISIBLE
                    }
                    // The coupon label depends on the resource or tour category. Types outside
                    // these three groups keep the label text from the layout.
                    if (it.type == Constant.resTypeMap["酒店"] || it.type == Constant.resTypeMap["民宿"]) {
                        mTvCouponsLabel.text = "酒店/民宿类购物券"
                    } else if (it.type == Constant.tourTypeMap["跟团游"] || it.type == Constant.tourTypeMap["周边游"] || it.type == Constant.tourTypeMap["特色游"]) {
                        mTvCouponsLabel.text = "旅游类类购物券"
                    } else if (it.type == Constant.resTypeMap["特产"] || it.type == Constant.resTypeMap["餐饮"] || it.type == Constant.resTypeMap["景点"]) {
                        mTvCouponsLabel.text = "生活类类购物券"
                    }
                    // The displayed total adds the deduction back onto the paid amount. For
                    // example, amount 80 with deduction 20 shows a total of ￥100, a deduction line
                    // of -￥20, and 80 as the pay amount.
                    val sum = MyUtils.priceAdd(it.deduction_amount,it.amount)
                    mTvTotalPrice.text = "￥$sum"
                    mTvDeDuctionPrice.text = "-￥${it.deduction_amount}"
                    // These fields must be stored before the status switch: the countdown started
                    // there reads statusEn on every tick, and the click handlers read the rest.
                    type = it.type
                    amount = it.amount
                    status = it.status
                    statusEn = it.status_en
                    mTextPayAmount.text = MyUtils.doubleTrans(amount)
                    mTextNum.text = "x${it.quantity}"
                    // Both timer rows are hidden first, so only the branch below that starts a
                    // countdown shows one again.
                    mConstraintLayoutRefundTime.visibility = View.GONE
                    mTextPayTime.visibility = View.GONE
                    // Stops the countdown from a previous load, so repeated reloads never run two
                    // timers at once, each writing labels and calling initData when it ends.
                    mSmsTimer?.cancel()
                    if (myOrderType == 1) {
                        // Each status key decides the bottom bar. For example, "to_do" shows a
                        // waiting text and a cancel-booking button without pay, "to_be_paid" shows
                        // pay plus an optional deadline timer, and "paid", "cancelled" and
                        // "refunded" hide the bar.
                        when (it.status_en) {
                            "to_do" -> {//待确认:to_do
                                mLinearBottom.visibility = View.VISIBLE
                                mTextWaitSure.visibility = View.VISIBLE
                                mTextWaitSure.text = it.status_zh_desc
                                mTextToPay.visibility = View.GONE
                                mTextCancelOrder.text = "取消预约"
                                mTextCancelOrder.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                            }
                            "completed" -> { //已完成:completed
                            }
                            "to_be_paid" -> { //待支付:to_be_paid
                                mLinearBottom.visibility = View.VISIBLE
                                mTextToPay.visibility = View.VISIBLE
                                // A timer runs only when the auto-close time parses to a moment
                                // still in the future. For example, a deadline 15 minutes ahead
                                // gives a 900000 ms countdown with one tick per second; a past
                                // deadline leaves the pay-time row hidden.
                                if (it.auto_close_time != null && it.auto_close_time.isNotEmpty()) {
                                    val times = TimeUtils.string2Millis(it.auto_close_time)
                                    val nowTime = TimeUtils.getNowMills()
                                    if (times > nowTime) {
                                        mTextPayTime.visibility = View.VISIBLE
                                        mSmsTimer = SmsCountDown(times - nowTime)
                                        mSmsTimer?.start()
                                    }
                                }
                            }
                            "paid" -> { //待使用:paid
                                mLinearBottom.visibility = View.GONE
                            }
                            "cancelled" -> { //已取消:cancelled

                                mLinearBottom.visibility = View.GONE
                            }
                            "refunding" -> { //待退款：refunding
                                // The refund countdown row is always shown for "refunding". It
                                // gets a live timer only when the auto-pass time is still ahead,
                                // and it shows zeros once that time has passed.
                                mConstraintLayoutRefundTime.visibility = View.VISIBLE
                                if (it.refund_applied_auto_passed_at != null && it.refund_applied_auto_passed_at.isNotEmpty()) {
                                    val times = TimeUtils.string2Millis(it.refund_applied_auto_passed_at)
                                    val nowTime = TimeUtils.getNowMills()
                                    if (times > nowTime) {
                                        mSmsTimer = SmsCountDown(times - nowTime)
                                        mSmsTimer?.start()
                                    } else {
                                        mTextReimburseCountdown.text = "倒计时  00:00:00"
                                    }
                                }
                            }
                            "refunded" ->//已退款：refunded
                                mLinearBottom.visibility = View.GONE
                        }
                    } else if (myOrderType == 2) {
                        mLinearBottom.visibility = View.GONE
                    }
                    // The product block runs only when the order carries a product. It chooses one
                    // of three layouts from the type, and any other type gets only the image and
                    // delete controls.
                    if (it.product != null) {
                        mLinearPriceContent.visibility = View.VISIBLE
                        val mData = it.product
                        // The hotel/homestay layout replaces the general price breakdown with
                        // room, bed, check-in and night-detail sections.
                        if (it.type == Constant.resTypeMap["酒店"] || it.type == Constant.resTypeMap["民宿"]) {
                            mConstraintLayoutRoomInfo.visibility = View.VISIBLE//房间信息显示
                            mLinearPriceContent.visibility = View.GONE//价格明细
                            mLinearBedInfo.visibility = View.VISIBLE//床型信息显示
                            mConstraintLayoutCheckInInfo.visibility = View.VISIBLE//入住酒店显示
                            mTextRoomDescription.text = ""
                            mTextStartDate.text = it.start_date
                            mTextEndDate.text = it.end_date
                            if (it.type == Constant.resTypeMap["酒店"]) {
                                mTextInfoName.text = "酒店信息"
                                mTextRoomPrice.text = "酒店价格"
                            } else {
                                mTextInfoName.text = "民宿信息"
                                mTextRoomPrice.text = "民宿价格"
                            }
                            mTextTitleName.setLines(2)
                            // Defaults of one adult and no children apply when there is no
                            // supplement. If a supplement is present, both counts must be
                            // non-null, otherwise the exception ends the load at the catch.
                            var adultNum = 1
                            var childrenNum = 0
                            if (it.supplement != null) {
                                adultNum = it.supplement.number_of_adults!!.toInt()
                                childrenNum = it.supplement.number_of_children!!.toInt()
                            }
                            // The product is converted by serialising it to JSON and parsing that
                            // as the hotel room entity, so only fields whose JSON names match
                            // carry over.
                            val mProduct = GsonUtils.fromJson(GsonUtils.toJson(mData), OrderHotelProductRoom::class.java)
                            supplierPhone = MyUtils.NoEmptyString(mProduct.service_phone)!!
                            imageUrl = mProduct.cover_image
                            //床类信息
                            val bedList = ArrayList<BedInfoData>()
                            if (!mProduct.bed_info.isNullOrEmpty()) {
                                bedList.addAll(mProduct.bed_info!! as ArrayList<BedInfoData>)
                            }
                            // The adult and child counts are added as extra rows after the
                            // product's own bed entries, and the adapter is told the combined row
                            // count.
                            bedList.add(BedInfoData("成人数", "", adultNum, 2,false))
                            bedList.add(BedInfoData("儿童数", "", childrenNum, 3,false))
                            mRecycleBookRoom.layoutManager = LinearLayoutManager(this)
                            val bedInfoAdapter = ConfirmOrderBedInfoAdapter(R.layout.item_bed_info, bedList.size, true)
                            mRecycleBookRoom.adapter = bedInfoAdapter
                            bedInfoAdapter.setNewData(bedList)
                            //入住人
                            if (mProduct.traveler_info != null && mProduct.traveler_info.isNotEmpty()) {
                                mRecycleCheckInInfo.layoutManager = LinearLayoutManager(this)
                                travelerInfoAdapter = TravelerInfoAdapter(R.layout.item_order_traveler_info, mProduct.traveler_info!!.size, "入住人")
                                mRecycleCheckInInfo.adapter = travelerInfoAdapter
                                travelerInfoAdapter.setNewData(mProduct.traveler_info)
                            }
                            mLinearSpecialityInfo.visibility = View.VISIBLE
                            mTextLinkName.text = MyUtils.NoEmptyString(it.contact)
                            mTextLinkMobile.text = MyUtils.NoEmptyString(it.contact_phone)
                            // The remark row is hidden for a null or empty remark, so no empty
                            // remark label is shown.
                            if (it.remarks.isNullOrEmpty()) {
                                mLinearRemark.visibility = View.GONE
                            } else {
                                mLinearRemark.visibility = View.VISIBLE
                                mTextRemark.text = MyUtils.NoEmptyString(it.remarks)
                            }
                            //夜晚信息 价格等信息
                            val calendars = mProduct.calendar_info
                            val isVendor = it.reseller_id
                            // These values feed the night-detail dialog. night is the number of
                            // calendar entries, roomNum the order quantity, and totalPrice the
                            // paid amount, and dataNight is refilled in place on every load.
                            if (calendars != null && calendars.isNotEmpty()) {
                                night = calendars.size
                                roomNum = it.quantity
                                dataNight.clear()
                                for ((index, value) in calendars.withIndex()) {
                                    if (index < calendars.size) {
                                        // When reseller_id is 0, each night's displayed price is
                                        // overwritten with its purchase price; otherwise the
                                        // listed price stays. The change is made on the calendar
                                        // objects themselves before they are stored.
                                        value.price = if (isVendor == 0) value.purchase_price else value.price
                                        dataNight.add(value)
                                    }
                                }
                                totalPrice = it.amount
                            }
                            mTextPrice.text = MyUtils.doubleTrans(mProduct.show_price)
                            // The room summary joins area, bed type, capacity and breakfast with
                            // spaces, using "不含早" when breakfast is null or empty; the same text
                            // is then copied into the room-details line.
                            mTextRoomDescription.text = "${MyUtils.NoEmptyString(mProduct.builtuparea)} ${MyUtils.NoEmptyString(mProduct.bed_type)} ${MyUtils.NoEmptyString(mProduct.capacity)} ${if (mProduct.breakfast.isNullOrEmpty()) "不含早" else mProduct.breakfast}"
                            mTextRoomDetails.text = mTextRoomDescription.text
                            if (myOrderType == 1) {
                                // The refund row appears when either flag is 1. Its label reads
                                // "申请退款" if a refund can be requested and "取消退款" otherwise, and
                                // onClick chooses its action by comparing against that exact text,
                                // so the two must stay in sync.
                                if (it.can_refund == 1 || it.can_cancel_refund_applied == 1) {   //是否可申请退款或可取消退款申请
                                    mViewLine.visibility = View.VISIBLE
                                    mLinearReimburse.visibility = View.VISIBLE
                                    mTextRefundStatus.text = if (it.can_refund == 1) "申请退款" else "取消退款"
                                } else {
                                    mViewLine.visibility = View.GONE
                                    mLinearReimburse.visibility = View.GONE
                                }
                                //退款状态信息展示
                                if (it.refund_audited_status == 3) {
                                    mConstraintLayoutReimburseInfo.visibility = View.VISIBLE
                                    mTextReimburseHint.visibility = View.VISIBLE
                                    mTextReimburseMoneyTitle.text = "退款状态"
                                    mTextReimburseMoney.text = MyUtils.NoEmptyString(it.refund_audited_status_zh)
                                    mTextReimburseTimeTitle.text = "驳回原因"
                                    mTextReimburseTime.text = MyUtils.NoEmptyString(it.refund_audited_opinion)
                                } else
                                    mConstraintLayoutReimburseInfo.visibility = View.GONE

                            }
                        } else if (Constant.tourArray.contains(it.type)) {
                            val mData = GsonUtils.fromJson(
                                GsonUtils.toJson(mData),
                                OrderProductStandard::class.java
                            )
                            if (mData != null) {
                                supplierPhone = MyUtils.NoEmptyString(mData.service_phone)!!
                                imageUrl = MyUtils.NoEmptyString(mData.cover_image)!!
                                // INVISIBLE rather than GONE, so the quantity label keeps its
                                // space in the layout.
                                mTextNum.visibility = View.INVISIBLE
                                mLinearSpecialityInfo.visibility = View.VISIBLE
                                mTextLinkName.text = MyUtils.NoEmptyString(it.contact)
                                mTextLinkMobile.text = MyUtils.NoEmptyString(it.contact_phone)
                                // The order's own start date is used only when the type with "s"
                                // appended equals the tour-map entry for "特色游"; every other tour
                                // type uses the product's start date. The weekday is computed from
                                // that chosen date at midnight.
                                val startDate = if (it.type + "s" == Constant.tourMap["特色游"]
                                ) {
                                    MyUtils.NoEmptyString(it.start_date)!!
                                } else {
                                    MyUtils.NoEmptyString(mData.start_date)!!
                                }
                                if (startDate.isNotEmpty()) {
                                    mTextRoomDetails.text = "出发时间：" + MyUtils.NoEmptyString(
                                        mData.start_date
                                    ) + " " + TimeUtils.getChineseWeek(
                                        "$startDate 00:00:00"
                                    )
                                } else {
                                    mTextRoomDetails.text = ""
                                }
                                mTextPrice.text = MyUtils.doubleTrans(mData.show_price)
                                // The package list is bound only when the product has packages;
                                // isTourSpecial at the end of the load can also show this section.
                                if (!mData.package_info.isNullOrEmpty()) { //套餐列表展示
                                    mLinearUpdatePackage.visibility = View.VISIBLE
                                    mRecycleUpdatePackage.layoutManager = LinearLayoutManager(this)
                                    orderPackageAdapter = OrderPackageAdapter(R.layout.item_order_packages)
                                    mRecycleUpdatePackage.adapter = orderPackageAdapter
                                    orderPackageAdapter.setNewData(mData.package_info)
                                }
                                if (!mData.traveler_info.isNullOrEmpty()) { //出行人列表展示
                                    mConstraintLayoutTravelerInfo.visibility = View.VISIBLE
                                    mRecycleTravelerInfo.layoutManager = LinearLayoutManager(this)
                                    travelerInfoAdapter = TravelerInfoAdapter(R.layout.item_order_traveler_info, mData.traveler_info!!.size, "出行人")
                                    mRecycleTravelerInfo.adapter = travelerInfoAdapter
                                    travelerInfoAdapter.setNewData(mData.traveler_info)
                                }
                                mRecyclePeopleDetail.visibility = View.VISIBLE//人数明细显示
                                mRecyclePeopleDetail.layoutManager = LinearLayoutManager(this)
                                // Adds a 0.5 dp divider in colour E1E1E1 to the people-detail
                                // list; this call runs on every load that reaches this point.
                                mRecyclePeopleDetail.addItemDecoration(
                                    ItemDivider().setDividerWith(SizeUtils.dp2px(0.5f)).setDividerColor(
                                        ContextCompat.getColor(this, R.color.colorE1E1E1)
                                    ).setNoDividerNum(1)
                                ) //设置分割线
                                val priceDetailAdapter =
                                    TravelOrderPeopleDetailAdapter(R.layout.item_price_detail)
                                mRecyclePeopleDetail.adapter = priceDetailAdapter
                                //人数价格明细
                                val mOrderProductList = ArrayList<OrderPeopleNumData>()
                                mOrderProductList.add(
                                    OrderPeopleNumData(
                                        "成人数",
                                        mData.adult_quantity,
                                        "",
                                        mData.adult_price,
                                        1
                                    )
                                )
                                mOrderProductList.add(
                                    OrderPeopleNumData(
                                        "儿童数",
                                        mData.child_quantity,
                                        "2-12周岁（不含）",
                                        mData.child_price,
                                        2
                                    )
                                )
                                mOrderProductList.add(
                                    OrderPeopleNumData(
                                        "单房差",
                                        mData.room_quantity,
                                        "需支付房差费",
                                        mData.room_price,
                                        3
                                    )
                                )
                                priceDetailAdapter.setNewData(mOrderProductList)
                            }
                            // Same refund-row and audit-panel rules as the hotel branch, including
                            // the exact label text that onClick compares against.
                            if (myOrderType == 1) {
                                //判断是否可申请退款或可取消退款申请
                                if (it.can_refund == 1 || it.can_cancel_refund_applied == 1) {
                                    mViewLine.visibility = View.VISIBLE
                                    mLinearReimburse.visibility = View.VISIBLE
                                    mTextRefundStatus.text = if (it.can_refund == 1) "申请退款" else "取消退款"
                                } else {
                                    mViewLine.visibility = View.GONE
                                    mLinearReimburse.visibility = View.GONE
                                }
                                //退款状态信息展示
                                if (it.refund_audited_status == 3) {
                                    mConstraintLayoutReimburseInfo.visibility = View.VISIBLE
                                    mTextReimburseHint.visibility = View.VISIBLE
                                    mTextReimburseMoneyTitle.text = "退款状态"
                                    mTextReimburseMoney.text = MyUtils.NoEmptyString(it.refund_audited_status_zh)
                                    mTextReimburseTimeTitle.text = "驳回原因"
                                    mTextReimburseTime.text = MyUtils.NoEmptyString(it.refund_audited_opinion)
                                } else
                                    mConstraintLayoutReimburseInfo.visibility = View.GONE
                            }
                        } else if (it.type == Constant.resTypeMap["景点"] || it.type == Constant.resTypeMap["餐饮"]) {
                            mTextRoomDetails.text = ""
                            val mData = GsonUtils.fromJson(
                                GsonUtils.toJson(mData),
                                OrderProductRoom::class.java
                            )
                            supplierPhone = MyUtils.NoEmptyString(mData.service_phone)!!
                            imageUrl = mData.cover_image
                            mTextPrice.text = MyUtils.doubleTrans(mData.show_price)
                            // The quantity label is rewritten with the product's quantity,
                            // replacing the order quantity written earlier in the load.
                            mTextNum.text = "x${mData.quantity}"
                            if (it.type == Constant.resTypeMap["景点"]) {
                                mTextShopTitleName.text = "景点信息"
                                mTextShopNumName.text = "门票数量"
                                isSight = true
                                mTextShopNum.text = "${mData.quantity}张"
                                if (myOrderType == 1) {
                                    //判断是否可申请退款或可取消退款申请
                                    if (it.can_refund == 1 || it.can_cancel_refund_applied == 1) {
                                        // Refund types 1 and 3 behave like the other branches.
                                        // Type 2 shows "不可退" in orange and disables the row, so
                                        // tapping it cannot reach cancelRefund. Other refund types
                                        // leave the row as it was.
                                        when (mData.refund_type) {
                                            1 -> {
                                                mViewLine.visibility = View.VISIBLE
                                                mLinearReimburse.visibility = View.VISIBLE
                                                mTextRefundStatus.text = if (it.can_refund == 1) "申请退款" else "取消退款"
                                            }
                                            2 -> {
                                                mViewLine.visibility = View.VISIBLE
                                                mLinearReimburse.visibility = View.VISIBLE
                                                mTextRefundStatus.text = "不可退"
                                                mTextRefundStatus.setTextColor(
                                                    ContextCompat.getColor(
                                                        this,
                                                        R.color.colorF47321
                                                    )
                                                )
                                                mLinearReimburse.isEnabled = false
                                            }
                                            3 -> {
                                                mViewLine.visibility = View.VISIBLE
                                                mLinearReimburse.visibility = View.VISIBLE
                                                mTextRefundStatus.text = if (it.can_refund == 1) "申请退款" else "取消退款"
                                            }
                                        }
                                    } else {
                                        mViewLine.visibility = View.GONE
                                        mLinearReimburse.visibility = View.GONE
                                    }
                                    //退款状态信息展示
                                    if (it.refund_audited_status == 3) {
                                        mConstraintLayoutReimburseInfo.visibility = View.VISIBLE
                                        mTextReimburseHint.visibility = View.VISIBLE
                                        mTextReimburseMoneyTitle.text = "退款状态"
                                        mTextReimburseMoney.text = MyUtils.NoEmptyString(it.refund_audited_status_zh)
                                        mTextReimburseTimeTitle.text = "驳回原因"
                                        mTextReimburseTime.text = MyUtils.NoEmptyString(it.refund_audited_opinion)
                                    } else
                                        mConstraintLayoutReimburseInfo.visibility = View.GONE

                                }
                            } else if (it.type == Constant.resTypeMap["餐饮"]) {
                                mTextShopTitleName.text = "餐饮信息"
                                mTextShopNumName.text = "食用人数"
                                mTextShopNum.text = "${mData.quantity}人"
                            }
                        }
                        // Uses the imageUrl saved by whichever branch ran, centre-cropped with 4
                        // dp rounded corners and a placeholder while loading.
                        Glide.with(this)
                                .load(imageUrl)
                                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f))).placeholder(R.mipmap.default_img))
                                .into(mImagePicture)
                        // The delete button is shown only for myOrderType 1 and can_delete == 1,
                        // and only when the order has a product.
                        if (myOrderType == 1) {//是否可删除订单
                            if (it.can_delete == 1)
                                mTextReceipt.visibility = View.VISIBLE
                            else
                                mTextReceipt.visibility = View.GONE
                        }
                    }
                    // The vendor card shows avatar, role and name. When the name is null or empty
                    // it falls back to the nickname.
                    if (it.vendor != null) { //供应商信息
                        mConstraintLayoutSupplierInfo.visibility = View.VISIBLE
                        val mRole = it.vendor
                        if (mRole != null) {
                            Glide.with(this)
                                    .load(mRole.avatar)
                                    .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                                    .into(mCircleImage)
                            mTextCircleName.text = if (mRole.name.isNullOrEmpty()) MyUtils.NoEmptyString(mRole.nickname) else mRole.name
                            mTextGuideType.text = MyUtils.NoEmptyString(mRole.role_zh)
                        }
                    }
                    //时间标签处理
                    val orderNumberTimes = it.number
                    val orderCreateTimes = it.created_at
                    val orderConfirmedTimes = it.confirmed_at
                    val orderPayedTimes = it.paid_at
                    val orderFinishTimes = it.completed_at
                    // Each timeline row is shown only when its value is non-empty, so a row such
                    // as the completion time appears only after the server sends it.
                    if (orderNumberTimes.isNullOrEmpty()) {
                        mTextOrderNumTitle.visibility = View.GONE
                        mTextOrderNum.visibility = View.GONE
                    } else {
                        mTextOrderNumTitle.visibility = View.VISIBLE
                        mTextOrderNum.visibility = View.VISIBLE
                        mTextOrderNum.text = orderNumberTimes
                    }
                    if (orderCreateTimes.isNullOrEmpty()) {
                        mTextCreateTimeTitle.visibility = View.GONE
                        mTextCreateTime.visibility = View.GONE
                    } else {
                        mTextCreateTimeTitle.visibility = View.VISIBLE
                        mTextCreateTime.visibility = View.VISIBLE
                        mTextCreateTime.text = orderCreateTimes
                    }
                    if (orderPayedTimes.isNullOrEmpty()) {
                        mTextPayedTimeTitle.visibility = View.GONE
                        mTextPayedTime.visibility = View.GONE
                    } else {
                        mTextPayedTimeTitle.visibility = View.VISIBLE
                        mTextPayedTime.visibility = View.VISIBLE
                        mTextPayedTime.text = orderPayedTimes
                    }
                    if (orderFinishTimes.isNullOrEmpty()) {
                        mTextFinishTimeTitle.visibility = View.GONE
                        mTextFinishTime.visibility = View.GONE
                    } else {
                        mTextFinishTimeTitle.visibility = View.VISIBLE
                        mTextFinishTime.visibility = View.VISIBLE
                        mTextFinishTime.text = orderFinishTimes
                    }
                    mConstraintLayoutOrderInfo.visibility = View.VISIBLE//订单时间
                    //特色游套餐信息展示，隐藏人数价格信息
                    if (isTourSpecial()) {
                        mPackageTitle.text = "套餐选择"
                        mRecyclePeopleDetail.visibility = View.GONE
                        mLinearUpdatePackage.visibility = View.VISIBLE
                        mLinearPriceContent.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
    * 是否特色游
    */
    private fun isTourSpecial(): Boolean {
        // True only when the stored type equals the third entry of Constant.tourArray; before the
        // first load, type is still its initial value.
        return type == Constant.tourArray[2]
    }

    /**
     * Click handlers read the fields saved by the last initData, so before the detail loads they
     * see the initial values.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextToPay -> {//去支付
                // Sends the order id, paid amount, a rights-shop flag and fromType 5 to
                // PayTypeActivity. Completion comes back here through the "action.pay.succeed"
                // broadcast, not through an activity result.
                startActivity(Intent(this, PayTypeActivity::class.java).putExtra("isRightsShop",true).putExtra("orderId", id).putExtra("price", amount).putExtra("fromType",5))
            }
            R.id.mTextLinkPhone -> {//电联商家
                if (supplierPhone.isNotEmpty())
                    MyUtils.callPhone(supplierPhone)
                else showError("暂未获取联系方式")
            }
            R.id.mTextCancelOrder -> //取消订单
                cancelOrder()
            R.id.mLinearReimburse -> {//退款
                // Dispatches on the label text set during loading: "申请退款" opens RefundActivity for
                // a result, and any other text, "取消退款" included, asks to cancel the pending
                // refund.
                if (mTextRefundStatus.text == "申请退款") {
                    startActivityForResult(Intent(this, RefundActivity::class.java)
                            .putExtra("orderId", id)
                            .putExtra("coverImage", imageUrl)
                            .putExtra("totalAmount", amount)
                            .putExtra("type", type)
                            .putExtra("isSight", isSight)
                            .putExtra("title", mTextTitle.text.toString())
                            .putExtra("price", mTextPrice.text.toString())
                            .putExtra("num", mTextNum.text.toString())
                            .putExtra("content", ""), RequestCode)
                } else {
                    cancelRefund()
                }
            }
            R.id.mTextDetailsNight -> { //入住详情
                // The dialog is built on the first tap with the current night count, room count,
                // total and night list, and later taps reuse that same instance.
                if (nightDetailDialog == null) {
                    nightDetailDialog = OrderNightDetailDialog(this, dataNight, night, roomNum, totalPrice)
                    XPopup.Builder(this).asCustom(nightDetailDialog).show()
                } else nightDetailDialog?.show()
            }
            R.id.mTextReceipt -> { //删除订单
                deleteOrder()
            }
        }
    }

    /**
     * Night-dialog state filled by the hotel branch; with no calendar info it keeps one night, one
     * room and a 0.0 total.
     */
    private var nightDetailDialog: OrderNightDetailDialog? = null
    private var night = 1
    private var roomNum = 1
    private var totalPrice = 0.0
    private var dataNight = ArrayList<ResCalendarsData>()

    /**
     * Asks for confirmation, then deletes the order. Only on success does it post the order-list
     * refresh event and close the screen.
     */
    private fun deleteOrder() {
        XPopup.Builder(this)
                .asCustom(CenterSureDialog(this, "确认删除订单？").callBack {
                    val api = NetWorkHelper.instance().createApi(OrderApi::class.java)
                    runRxLoading(
                            api.deleteOrder(id)
                    ) {
                        EventBus.getDefault().post(Constant.RefreshOrderList)
                        finish()
                    }
                }).show()
    }

    /**
     * Asks for confirmation, then cancels the refund request; on success it reports the result,
     * flags the list for refresh and reloads the detail to show the new status.
     */
    private fun cancelRefund() {
        XPopup.Builder(this).asCustom(CenterSureDialog(this, "确认取消退款？", "", "").callBack {
            val api = NetWorkHelper.instance().createApi(OrderApi::class.java)
            runRxLoading(
                    api.cancelRefund(id)
            ) {
                showError("已成功取消退款")
                isRefreshOrderList = true
                initData()
            }
        }).show()
    }

    //初始化广播
    private fun registerBroadcast() {
        // Listens only for the "action.pay.succeed" action; this receiver must be unregistered in
        // onDestroy.
        myBroadcastReceiver = MyBroadcastReceiver()
        registerReceiver(myBroadcastReceiver, IntentFilter("action.pay.succeed"))
    }

    private fun cancelOrder() {
        // The prompt speaks of a booking when statusEn is "to_do" and of an order otherwise. The
        // request itself depends on the numeric status, which is checked only after the user
        // confirms.
        XPopup.Builder(this).asCustom(CenterSureDialog(this, "是否确认取消${if (statusEn == "to_do") "预约" else "订单"}？", "", "").callBack {
            // Only status 102 (to confirm) and 103 (to pay) send a request, and both call
            // `cancelOrder`. For any other status, confirming the dialog does nothing.
            when (status) {
                102 -> {//待确认取消订单
                    val api = NetWorkHelper.instance().createApi(OrderApi::class.java)
                    runRxLoading(
                            api.cancelOrder(id),
                    ) {
                        showError("订单已成功取消!")
                        // Posts the refresh event before finishing, because this path leaves with
                        // finish() and never goes through onBackPressed's result.
                        EventBus.getDefault().post(Constant.RefreshOrderList)
                        finish()
                    }
                }
                103 -> {//待支付取消订单
                    val api = NetWorkHelper.instance().createApi(OrderApi::class.java)
                    runRxLoading(
                            api.cancelOrder(id),
                    ) {
                        showError("订单已成功取消!")
                        EventBus.getDefault().post(Constant.RefreshOrderList)
                        finish()
                    }
                }
            }
        }).show()
    }

    // The order list reloads when it gets RESULT_OK back, so a changed order is shown there.
    override fun onBackPressed() {
        // isRefreshOrderList is set by the payment broadcast, a finished countdown and a cancelled
        // refund; deleting or cancelling leaves through finish() after an EventBus post instead.
        if (isRefreshOrderList) setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The null check covers an activity destroyed before registerBroadcast ran.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver)
        }
        // Cancelling here stops a running countdown from calling initData on a destroyed activity
        // when it finishes.
        mSmsTimer?.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RefundActivity result with ResultCode triggers a reload; any other result,
        // including cancelling out of the refund screen, leaves the detail unchanged.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            initData()
        }
    }


    //支付成功广播
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        /**
         * Any non-null intent counts as a payment success, because the filter lets only the
         * "action.pay.succeed" action through.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) { //支付成功
                isRefreshOrderList = true
                initData()
            }
        }
    }

    //待支付/待退款倒计时
    private inner class SmsCountDown(time: Long) : CountDownTimer(time, 1000) {
        /**
         * When the deadline passes, the detail is reloaded to pick up the server's new status, and
         * the list is flagged for refresh on Back.
         */
        override fun onFinish() {
            initData()
            isRefreshOrderList = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Every status except "refunding" writes to the payment-deadline label, and
            // "refunding" writes to the refund countdown label. Each second's remaining
            // milliseconds, for example 899000 after the first tick of a 900000 ms timer, are
            // formatted by MyUtils.
            if (statusEn != "refunding")
                mTextPayTime.text = "请在${MyUtils.formatMillis(millisUntilFinished)}内完成支付"
            else
                mTextReimburseCountdown.text = "倒计时 ${MyUtils.timeFormat(millisUntilFinished)}"
        }
    }

}
