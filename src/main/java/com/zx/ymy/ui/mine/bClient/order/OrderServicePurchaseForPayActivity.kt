/*
 * Loads one order from OrderApi.getOrderDetail using the "id" extra and fills a detail screen
 * whose layout depends on the order status and on the product type: hotel or homestay, sight or
 * dining, or tour. initData is the only loader. It runs at creation, again when the
 * "action.pay.succeed" broadcast arrives, when a countdown finishes, and when RefundActivity
 * returns ResultCode. The click handlers read fields that initData writes, such as type, amount,
 * statusEn, supplierPhone and imageUrl, so taps made before the first response see their defaults.
 * One CountDownTimer at a time serves either the payment deadline or the refund countdown.
 * isRefreshOrderList records that the order changed so that leaving the screen can report
 * RESULT_OK.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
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
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_order_service_purchase_for_pay.*

class OrderServicePurchaseForPayActivity : BaseActivity(), View.OnClickListener {
    // RequestCode tags the RefundActivity launch in onClick. onActivityResult reloads the order
    // only when that activity answers with ResultCode.
    companion object {
        const val RequestCode = 5000
        const val ResultCode = 5001
        const val ResultCodeToOrder = 6001
    }

    // Comes from the "id" extra and is 0 when that extra is absent. The same id is used for the
    // detail request, the payment screen and the refund screen.
    var orderId = 0
    // Set to true only in the sight branch of initData and forwarded to RefundActivity as
    // "isSight". No line here sets it back to false.
    private var isSight = false
    // Holds the one running countdown. initData cancels it before deciding whether to start a new
    // one, so repeated reloads never leave two timers writing to the screen.
    private var mSmsTimer: CountDownTimer? = null
    // Read from the "myOrderType" extra. Value 1 turns on the bottom action bar and the refund and
    // delete controls. Value 2 hides the bottom bar. Any other value leaves those views as the
    // layout defines them.
    private var myOrderType = 0
    // Filled only in the hotel branch, from the order amount. It is passed to
    // OrderNightDetailDialog together with dataNight, night and roomNum.
    private var totalPrice = 0.0
    private var dataNight: ArrayList<ResCalendarsData> = ArrayList()
    // Kept as a field so that onDestroy unregisters the same instance that registerBroadcast
    // registered.
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    // Built on the first tap of the night details text and reused on later taps.
    private var nightDetailDialog: OrderNightDetailDialog? = null
    // The order amount from the last response. It is shown as the paid amount, sent to
    // PayTypeActivity as "price" and sent to RefundActivity as "totalAmount".
    private var amount = 0.0
    // The product type code from the last response. isTourSpecial compares it, and RefundActivity
    // receives it as "type".
    private var type = ""
    // Stays empty until a product branch of initData fills it. onClick shows an error instead of
    // dialing while it is empty.
    private var supplierPhone = ""
    private var status = -1
    // The English status key. It picks the wording in cancelOrder and decides which view
    // SmsCountDown.onTick writes to.
    private var statusEn = ""
    // night and roomNum keep their default of 1 because nothing in this class changes them. They
    // only reach the night detail dialog.
    private var night = 1
    private var roomNum = 1
    // Shared by the final Glide load into mImagePicture and by the RefundActivity launch as
    // "coverImage". The hotel branch also loads it into the hotel card.
    private var imageUrl = ""

    // Set by the payment broadcast and by a finished countdown. Once true it stays true, so
    // onBackPressed reports RESULT_OK from then on.
    var isRefreshOrderList: Boolean = false

    // Assigned only when a tour order has a non-empty package list. It is used only inside that
    // branch, right after the assignment.
    private lateinit var orderPackageAdapter: OrderPackageAdapter
    // Assigned in the hotel branch (guest list) or the tour branch (traveler list), only when that
    // list is non-empty.
    private lateinit var travelerInfoAdapter: TravelerInfoAdapter

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_order_service_purchase_for_pay
    }

    // initView must run before initData because initData sends orderId and branches on
    // myOrderType, and initView reads both from the intent. The receiver is registered first so a
    // payment-success broadcast at any later point triggers a reload.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
    }

    // ImmersionBar is called twice. The second call, with colorF8F8F8, is the one left in effect,
    // and it matches the toolbar background set below.
    private fun initView() {
        ImmersionBar(R.color.white)
        orderId = intent.getIntExtra("id", 0)
        myOrderType = intent.getIntExtra("myOrderType", 0)
        ImmersionBar(R.color.colorF8F8F8)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.background = ContextCompat.getDrawable(this, R.color.colorF8F8F8)
        // All six views share this activity as their click listener, and onClick dispatches on the
        // view id.
        mTextLinkPhone.setOnClickListener(this)
        mTextCancelOrder.setOnClickListener(this)
        mTextToPay.setOnClickListener(this)
        mTextDetailsNight.setOnClickListener(this)
        mLinearReimburse.setOnClickListener(this)
        mTextReceipt.setOnClickListener(this)

    }

    // Requests the order detail and rebuilds the screen in place. It can run many times, so every
    // view it may have shown for an earlier status or type is either reset or set again here. A
    // null response body changes nothing. The whole fill runs inside try, so an exception stops
    // the fill where it happened and leaves the views already set on screen.
    @SuppressLint("SetTextI18n")
    fun initData() {
        // runRxLoading receives the request and a callback with the parsed detail, whose value may
        // be null. Inside the try, `it` always refers to that order detail, even within the nested
        // run blocks.
        runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(orderId), {
            it?.let {
                try {
                    mTextTitle.text = it.title
                    mTextTitleName.text = it.title
                    mTextStatus.text = it.status_zh
                    // The number is also shown later in the order info section, but only if it is
                    // non-empty.
                    mTextOrderNumber.text = """订单号：${it.number}"""
                    type = it.type
                    amount = it.amount
                    status = it.status
                    statusEn = it.status_en
                    mTextPayAmount.text = MyUtils.doubleTrans(amount)
                    // Builds the count label. For example, quantity 3 gives "x3". The sight and
                    // dining branch later overwrites it with the product's own quantity.
                    mTextNum.text = StringBuilder().append("x").append(it.quantity).toString()

                    // These resets come before the status switch so that a reload after a status
                    // change does not leave an earlier refund panel, payment line or timer active.
                    mConstraintLayoutRefundTime.visibility = View.GONE
                    mTextPayTime.visibility = View.GONE
                    mSmsTimer?.cancel()

                    // Only when myOrderType is 1 does the status decide what the bottom bar
                    // offers. The "completed" status leaves the bar as it already was.
                    if (myOrderType == 1) {
                        when (it.status_en) {
                            "to_do" -> {
                                mLinearBottom.visibility = View.VISIBLE
                                mTextWaitSure.visibility = View.VISIBLE
                                // The server's description for the pending state goes into the
                                // wait hint. mTextCancelOrder stays the only action, relabeled for
                                // a booking.
                                mTextWaitSure.text = it.status_zh_desc
                                mTextToPay.visibility = View.GONE
                                mTextCancelOrder.text = "取消预约"
                                mTextCancelOrder.setTextColor(
                                        ContextCompat.getColor(
                                                this,
                                                R.color.colorAccent
                                        )
                                )
                            }
                            "to_be_paid" -> {
                                mLinearBottom.visibility = View.VISIBLE
                                mTextToPay.visibility = View.VISIBLE
                                // The payment deadline is parsed with TimeUtils.string2Millis in
                                // its default pattern. If the deadline has passed, no timer starts
                                // and the payment line stays hidden. For example, a deadline 30
                                // minutes away gives a 1,800,000 ms timer that ticks once per
                                // second.
                                if (!it.auto_close_time.isNullOrEmpty()) {
                                    val targetMills =
                                            TimeUtils.string2Millis(it.auto_close_time)
                                    val nowMills = TimeUtils.getNowMills()
                                    if (targetMills > nowMills) {
                                        mTextPayTime.visibility = View.VISIBLE
                                        mSmsTimer = SmsCountDown(targetMills - nowMills)
                                        mSmsTimer?.start()
                                    }
                                }
                            }
                            "paid" -> {
                                mLinearBottom.visibility = View.GONE
                            }
                            "completed" -> {
                            }
                            "cancelled" -> {
                                mLinearBottom.visibility = View.GONE
                            }
                            "refunding" -> {
                                // A refund in progress shows its auto-approval countdown. The
                                // timer's ticks go to mTextReimburseCountdown because statusEn is
                                // "refunding". An expired or empty time leaves either a zero text
                                // or the previous countdown text.
                                mConstraintLayoutRefundTime.visibility = View.VISIBLE
                                if (!it.refund_applied_auto_passed_at.isNullOrEmpty()) {
                                    val targetMills =
                                            TimeUtils.string2Millis(it.refund_applied_auto_passed_at)
                                    val nowMills = TimeUtils.getNowMills()
                                    if (targetMills > nowMills) {
                                        mSmsTimer = SmsCountDown(targetMills - nowMills)
                                        mSmsTimer?.start()
                                    } else {
                                        mTextReimburseCountdown.text = """倒计时  00:00:00"""
                                    }
                                }
                            }
                            "refunded" -> {
                                mLinearBottom.visibility = View.GONE
                            }
                        }
                    } else if (myOrderType == 2) {
                        // Orders opened with myOrderType 2 never show the bottom bar, whatever
                        // their status.
                        mLinearBottom.visibility = View.GONE
                    }

                    // The whole product-dependent part, including the picture, the delete button
                    // and the supplier phone, is skipped when the order has no product.
                    it.product?.run {
                        mLinearPriceContent.visibility = View.VISIBLE
                        // Hotel and homestay orders share this layout. Their codes come from
                        // Constant.resTypeMap, and a missing key yields null, which a non-null
                        // type never matches.
                        if (it.type == Constant.resTypeMap["酒店"] || it.type == Constant.resTypeMap["民宿"]) {//酒店订单
                            mConstraintLayoutRoomInfo.visibility = View.GONE
                            mLinearPriceContent.visibility = View.GONE
                            mLinearBedInfo.visibility = View.VISIBLE
                            mConstraintLayoutCheckInInfo.visibility = View.VISIBLE
                            mLinearArriveTime.visibility = View.VISIBLE
                            mConstraintLayoutHotel.visibility = View.VISIBLE

                            // The generic header is made INVISIBLE rather than GONE, so it keeps
                            // its space while the separate hotel card shows the picture and title.
                            mImagePicture.visibility = View.INVISIBLE
                            mTextTitleName.visibility = View.INVISIBLE
                            mTextRoomDetails.visibility = View.INVISIBLE
                            mTextRoomDescription.text = ""
                            mTextTitleName.setLines(2)

                            // Without a supplement the rows show 1 adult and 0 children. With a
                            // supplement whose counts are null, both rows show 0.
                            var adultNum = 1
                            var childNum = 0
                            it.supplement?.run {
                                adultNum = number_of_adults?.toInt() ?: 0    //成人
                                childNum = number_of_children?.toInt() ?: 0   //儿童
                            } ?: let {
                                adultNum = 1
                                childNum = 0
                            }
                            // The untyped product is turned into OrderHotelProductRoom by a JSON
                            // round trip. Only fields whose JSON names match are filled.
                            val room = GsonUtils.fromJson(
                                    GsonUtils.toJson(it.product),
                                    OrderHotelProductRoom::class.java
                            )
                            supplierPhone = MyUtils.NoEmptyString(room.service_phone)
                            imageUrl = room.cover_image
                            // The hotel card gets its own rounded picture here. The later load
                            // into mImagePicture targets a view this branch has hidden.
                            Glide.with(this@OrderServicePurchaseForPayActivity).load(imageUrl)
                                    .apply(
                                            RequestOptions().transforms(
                                                    CenterCrop(),
                                                    RoundedCorners(SizeUtils.dp2px(4f))
                                            ).placeholder(R.mipmap.default_img)
                                    ).into(mImageHotelPicture)
                            mTextHotelTitle.text = MyUtils.NoEmptyString(it.title)
                            mTextHotelRoom.text = ""
                            mTextArriveTime.text = MyUtils.NoEmptyString(room.expected_arrival_time)
                            // The dates are expected as dash-separated year, month and day, so
                            // index 1 is the month and index 2 is the day. A date with fewer than
                            // three parts throws, and the outer catch then ends the fill.
                            val startDate = it.start_date
                            val endDate = it.end_date
                            val startSplit = startDate.split("-")
                            val endSplit = endDate.split("-")
                            SpanUtils.with(mTextHotelCheckInDate).apply {
                                append("入住日期：")
                                // The time is appended because TimeUtils.getChineseWeek parses
                                // with the default "yyyy-MM-dd HH:mm:ss" pattern.
                                append("${startSplit[1]}月${startSplit[2]}日 ${TimeUtils.getChineseWeek(
                                        "$startDate 00:00:00"
                                )}")
                                // SpanUtils applies the style calls to the segment appended last,
                                // so only the date and weekday get these colors.
                                setQuoteColor(
                                        ContextCompat.getColor(
                                                this@OrderServicePurchaseForPayActivity,
                                                R.color.color28282c
                                        )
                                )
                                setForegroundColor(
                                        ContextCompat.getColor(
                                                this@OrderServicePurchaseForPayActivity,
                                                R.color.color28282c
                                        )
                                )
                            }.create()
                            SpanUtils.with(mTextHotelCheckOutDate).apply {
                                append("离店日期：")
                                append("${endSplit[1]}月${endSplit[2]}日 ${TimeUtils.getChineseWeek(
                                        "$endDate 00:00:00"
                                )}")
                                setQuoteColor(
                                        ContextCompat.getColor(
                                                this@OrderServicePurchaseForPayActivity,
                                                R.color.color28282c
                                        )
                                )
                                setForegroundColor(
                                        ContextCompat.getColor(
                                                this@OrderServicePurchaseForPayActivity,
                                                R.color.color28282c
                                        )
                                )
                            }.create()
                            // Three rows, each with a label, a count and an index from 1 to 3:
                            // rooms (the order quantity), adults and children. The adapter is also
                            // given the row count.
                            var bedList = ArrayList<BedInfoData>()
                            bedList.add(BedInfoData("房间数", "", it.quantity, 1, false))
                            bedList.add(BedInfoData("成人数", "", adultNum, 2, false))
                            bedList.add(BedInfoData("儿童数", "", childNum, 3, false))
                            mRecycleBookRoom.layoutManager = LinearLayoutManager(this@OrderServicePurchaseForPayActivity)
                            val bedInfoAdapter = ConfirmOrderBedInfoAdapter(
                                    R.layout.item_bed_info,
                                    bedList.size,
                                    true
                            )
                            mRecycleBookRoom.adapter = bedInfoAdapter
                            bedInfoAdapter.setNewData(bedList)
                            // The guest list fills only when non-empty. The "入住人" label passed to
                            // the adapter is what separates these rows from the tour branch's
                            // "出行人" rows.
                            room.traveler_info.let { travelerList ->
                                if (travelerList.isNullOrEmpty().not()) {
                                    mRecycleCheckInInfo.layoutManager =
                                            LinearLayoutManager(this@OrderServicePurchaseForPayActivity)
                                    travelerInfoAdapter =
                                            TravelerInfoAdapter(
                                                    R.layout.item_order_traveler_info,
                                                    travelerList!!.size,
                                                    "入住人"
                                            )
                                    mRecycleCheckInInfo.adapter = travelerInfoAdapter
                                    travelerInfoAdapter.setNewData(room.traveler_info)
                                }
                            }
                            // Hotel orders show the contact name and phone. NoEmptyString stands
                            // in for null values.
                            mLinearSpecialityInfo.visibility = View.VISIBLE//显示联系人地址
                            mTextLinkName.text = MyUtils.NoEmptyString(it.contact)
                            mTextLinkMobile.text = MyUtils.NoEmptyString(it.contact_phone)

                            //特殊要求
                            if (!it.remarks.isNullOrEmpty()) {
                                mLinearRemark.visibility = View.VISIBLE
                                mTextRemark.text = MyUtils.NoEmptyString(it.remarks)
                            } else {
                                mLinearRemark.visibility = View.GONE
                            }

                            // totalPrice is set only here, so the night detail dialog receives 0.0
                            // for other order types.
                            totalPrice = it.amount
                            mTextPrice.text = MyUtils.doubleTrans(room.show_price)
                            // Builds "bed；area；window；builtuparea". A bed type longer than 6
                            // characters is cut to 6 plus "...", for example "ABCDEFGHI" becomes
                            // "ABCDEF...". The area gets "㎡" unless it already contains a unit, so
                            // "25" becomes "25㎡" and "25平米" stays as is.
                            room.room_info?.apply {
                                var bedType = bed_type.toString()
                                val capacity = capacity.toString()
                                val desc = StringBuilder()
                                if (bedType.length > 6) {
                                    bedType = "${bedType.substring(0, 6)}..."
                                }
                                desc.append(bedType).append('；')
                                if (capacity.contains("㎡") || capacity.contains("m²") || capacity.contains("平米")) {
                                    desc.append(capacity)
                                } else {
                                    desc.append("$capacity㎡")
                                }
                                desc.append('；').append(is_have_window_zh).append('；').append(
                                        builtuparea
                                )
                                mTextHotelRoom.text = desc.toString()
                            }
                            // The refund row shows whenever a refund can be applied for or
                            // withdrawn. Its label is not just display: onClick compares it with
                            // "申请退款" to choose between opening RefundActivity and cancelRefund.
                            if (myOrderType == 1) {
                                if (it.can_refund == 1 || it.can_cancel_refund_applied == 1) {
                                    mViewLine.visibility = View.VISIBLE
                                    mLinearReimburse.visibility = View.VISIBLE
                                    mTextRefundStatus.text =
                                            if (it.can_refund == 1) "申请退款" else "取消退款"
                                } else {
                                    mViewLine.visibility = View.GONE
                                    mLinearReimburse.visibility = View.GONE
                                }

                                // Status 3 replaces the refund panel contents with the review
                                // status and the reviewer's opinion. Any other status hides the
                                // panel.
                                if (it.refund_audited_status == 3) {//退款驳回
                                    mConstraintLayoutReimburseInfo.visibility = View.VISIBLE
                                    mTextReimburseHint.visibility = View.VISIBLE
                                    mTextReimburseMoneyTitle.text = "退款状态"
                                    mTextReimburseMoney.text = MyUtils.NoEmptyString(it.refund_audited_status_zh)
                                    mTextReimburseTimeTitle.text = "驳回原因"
                                    mTextReimburseTime.text = MyUtils.NoEmptyString(it.refund_audited_opinion)
                                } else {
                                    mConstraintLayoutReimburseInfo.visibility = View.GONE
                                }
                            }

                        } else if (it.type == Constant.resTypeMap["景点"] || it.type == Constant.resTypeMap["餐饮"]) {//景点订单
                            mTextRoomDetails.text = ""
                            // Sight and dining products share the OrderProductRoom shape, obtained
                            // by the same JSON round trip as the hotel branch.
                            val room =
                                    GsonUtils.fromJson(
                                            GsonUtils.toJson(it.product),
                                            OrderProductRoom::class.java
                                    )
                            supplierPhone = MyUtils.NoEmptyString(room.service_phone)
                            imageUrl = room.cover_image
                            mTextPrice.text = MyUtils.doubleTrans(room.show_price)
                            // Replaces the order-level count set earlier with the product's own
                            // quantity.
                            mTextNum.text = StringBuilder().append("x").append(room.quantity).toString()
                            when {
                                it.type == Constant.resTypeMap["景点"] -> {
                                    mTextShopTitleName.text = "景点信息"
                                    mTextShopNumName.text = "门票数量"
                                    // Only sight orders mark isSight, and only they get refund
                                    // controls in this branch. Dining orders just relabel the info
                                    // rows.
                                    isSight = true
                                    mTextShopNum.text = StringBuilder().append(room.quantity.toString())
                                            .append("张").toString()
                                    if (myOrderType == 1) {
                                        if (it.can_refund == 1 || it.can_cancel_refund_applied == 1) {
                                            // Types 1 and 3 behave like the other order kinds.
                                            // Type 2 shows a fixed label in the highlight color
                                            // and disables the row, so its click listener does not
                                            // fire. Any other type leaves the row as it was.
                                            when (room.refund_type) {
                                                1 -> {
                                                    mViewLine.visibility = View.VISIBLE
                                                    mLinearReimburse.visibility = View.VISIBLE
                                                    mTextRefundStatus.text =
                                                            if (it.can_refund == 1) "申请退款" else "取消退款"
                                                }
                                                2 -> {
                                                    mViewLine.visibility = View.VISIBLE
                                                    mLinearReimburse.visibility = View.VISIBLE
                                                    mTextRefundStatus.text =
                                                            "不可退"
                                                    mTextRefundStatus.setTextColor(
                                                            ContextCompat.getColor(
                                                                    this@OrderServicePurchaseForPayActivity,
                                                                    R.color.colorF47321
                                                            )
                                                    )
                                                    mLinearReimburse.isEnabled = false
                                                }
                                                3 -> {
                                                    mViewLine.visibility = View.VISIBLE
                                                    mLinearReimburse.visibility = View.VISIBLE
                                                    mTextRefundStatus.text =
                                                            if (it.can_refund == 1) "申请退款" else "取消退款"
                                                }
                                            }
                                        } else {
                                            mViewLine.visibility = View.GONE
                                            mLinearReimburse.visibility = View.GONE
                                        }

                                        // Identical to the hotel rejection panel: status 3 shows
                                        // the review status and opinion, and any other status
                                        // hides the panel.
                                        if (it.refund_audited_status == 3) {//退款驳回
                                            mConstraintLayoutReimburseInfo.visibility = View.VISIBLE
                                            mTextReimburseHint.visibility = View.VISIBLE
                                            mTextReimburseMoneyTitle.text = "退款状态"
                                            mTextReimburseMoney.text = MyUtils.NoEmptyString(it.refund_audited_status_zh)
                                            mTextReimburseTimeTitle.text = "驳回原因"
                                            mTextReimburseTime.text = MyUtils.NoEmptyString(it.refund_audited_opinion)
                                        } else {
                                            mConstraintLayoutReimburseInfo.visibility = View.GONE
                                        }
                                    }
                                }
                                it.type == Constant.resTypeMap["餐饮"] -> {
                                    mTextShopTitleName.text = "餐饮信息"
                                    mTextShopNumName.text = "食用人数"
                                    // The dining count gets a per-person suffix, while sight
                                    // tickets get a per-ticket suffix.
                                    mTextShopNum.text = StringBuilder().append(room.quantity.toString())
                                            .append("人").toString()
                                }
                            }
                        } else if (Constant.tourArray.contains(it.type)) {  //旅游订单
                            // Tour types, those listed in Constant.tourArray, use the
                            // OrderProductStandard shape. The conversion result is null-checked
                            // before use.
                            val room =
                                    GsonUtils.fromJson(
                                            GsonUtils.toJson(it.product),
                                            OrderProductStandard::class.java
                                    )
                            room.let { standard ->
                                if (standard != null) {
                                    supplierPhone = MyUtils.NoEmptyString(standard.service_phone)
                                    imageUrl = MyUtils.NoEmptyString(standard.cover_image)
                                    // Tours hide the count label because the per-person price rows
                                    // below show the quantities instead.
                                    mTextNum.visibility = View.INVISIBLE
                                    mLinearSpecialityInfo.visibility = View.VISIBLE//显示联系人地址
                                    mTextLinkName.text = MyUtils.NoEmptyString(it.contact)
                                    mTextLinkMobile.text = MyUtils.NoEmptyString(it.contact_phone)

                                    // For the type whose code plus "s" equals the tourMap entry
                                    // for "特色游", the date comes from the order; otherwise it comes
                                    // from the product. That date decides whether the line shows
                                    // and which weekday is computed.
                                    val startDateTime =
                                            if (it.type + "s" == Constant.tourMap["特色游"]) {
                                                MyUtils.NoEmptyString(it.start_date)
                                            } else {
                                                MyUtils.NoEmptyString(standard.start_date)
                                            }
                                    if (startDateTime.isNotEmpty()) {
                                        mTextRoomDetails.text =
                                                "出发时间：${MyUtils.NoEmptyString(standard.start_date)} ${TimeUtils.getChineseWeek(
                                                        "$startDateTime 00:00:00"
                                                )}"
                                    } else {
                                        mTextRoomDetails.text = ""
                                    }
                                    mTextPrice.text = MyUtils.doubleTrans(standard.show_price).toString()

                                    // The package section appears only for a non-empty package
                                    // list, and orderPackageAdapter is created only here.
                                    standard.package_info.let { packageList ->
                                        if (packageList.isNullOrEmpty().not()) {
                                            mLinearUpdatePackage.visibility = View.VISIBLE
                                            mRecycleUpdatePackage.layoutManager =
                                                    LinearLayoutManager(this@OrderServicePurchaseForPayActivity)
                                            orderPackageAdapter = OrderPackageAdapter(R.layout.item_order_packages)
                                            mRecycleUpdatePackage.adapter = orderPackageAdapter
                                            orderPackageAdapter.setNewData(standard.package_info)
                                        }
                                    }
                                    // Travelers get their own section, labeled for travel rather
                                    // than check-in, and it appears only for a non-empty list.
                                    standard.traveler_info.let { travelerList ->
                                        if (travelerList.isNullOrEmpty().not()) {
                                            mConstraintLayoutTravelerInfo.visibility = View.VISIBLE
                                            mRecycleTravelerInfo.layoutManager =
                                                    LinearLayoutManager(this@OrderServicePurchaseForPayActivity)
                                            travelerInfoAdapter =
                                                    TravelerInfoAdapter(
                                                            R.layout.item_order_traveler_info,
                                                            travelerList!!.size,
                                                            "出行人"
                                                    )
                                            mRecycleTravelerInfo.adapter = travelerInfoAdapter
                                            travelerInfoAdapter.setNewData(standard.traveler_info)
                                        }
                                    }

                                    // The price breakdown is built on every reload, and a divider
                                    // decoration is added to the RecyclerView each time this runs.
                                    mRecyclePeopleDetail.visibility = View.VISIBLE
                                    //  订单价格展示
                                    mRecyclePeopleDetail.layoutManager =
                                            LinearLayoutManager(this@OrderServicePurchaseForPayActivity)
                                    mRecyclePeopleDetail.addItemDecoration(
                                            ItemDivider()
                                                    .setDividerWith(SizeUtils.dp2px(0.5f))
                                                    .setDividerColor(
                                                            ContextCompat.getColor(
                                                                    this@OrderServicePurchaseForPayActivity,
                                                                    R.color.colorE1E1E1
                                                            )
                                                    )
                                                    .setNoDividerNum(1)
                                    )
                                    val peopleDetailsAdapter =
                                            TravelOrderPeopleDetailAdapter(R.layout.item_price_detail)
                                    mRecyclePeopleDetail.adapter = peopleDetailsAdapter
                                    // Three rows in the order adults, children (with an age note),
                                    // single-room supplement. Each row carries its quantity, a
                                    // note, a unit price and an index from 1 to 3.
                                    val orderDataList = ArrayList<OrderPeopleNumData>()
                                    orderDataList.add(
                                            OrderPeopleNumData(
                                                    "成人数",
                                                    standard.adult_quantity,
                                                    "",
                                                    standard.adult_price,
                                                    1
                                            )
                                    )
                                    orderDataList.add(
                                            OrderPeopleNumData(
                                                    "儿童数",
                                                    standard.child_quantity,
                                                    "2-12周岁（不含）",
                                                    standard.child_price,
                                                    2
                                            )
                                    )
                                    orderDataList.add(
                                            OrderPeopleNumData(
                                                    "单房差",
                                                    standard.room_quantity,
                                                    "需支付房差费",
                                                    standard.room_price,
                                                    3
                                            )
                                    )
                                    peopleDetailsAdapter.setNewData(orderDataList)
                                }
                            }
                            // Tour refund controls follow the same rules as hotel orders, without
                            // a refund_type check.
                            if (myOrderType == 1) {
                                if (it.can_refund == 1 || it.can_cancel_refund_applied == 1) {
                                    mViewLine.visibility = View.VISIBLE
                                    mLinearReimburse.visibility = View.VISIBLE
                                    mTextRefundStatus.text =
                                            if (it.can_refund == 1) "申请退款" else "取消退款"
                                } else {
                                    mViewLine.visibility = View.GONE
                                    mLinearReimburse.visibility = View.GONE
                                }

                                if (it.refund_audited_status == 3) {//退款驳回
                                    mConstraintLayoutReimburseInfo.visibility = View.VISIBLE
                                    mTextReimburseHint.visibility = View.VISIBLE
                                    mTextReimburseMoneyTitle.text = "退款状态"
                                    mTextReimburseMoney.text = MyUtils.NoEmptyString(it.refund_audited_status_zh)
                                    mTextReimburseTimeTitle.text = "驳回原因"
                                    mTextReimburseTime.text = MyUtils.NoEmptyString(it.refund_audited_opinion)
                                } else {
                                    mConstraintLayoutReimburseInfo.visibility = View.GONE
                                }
                            }
                        }

                        //显示图片信息
                        Glide.with(this@OrderServicePurchaseForPayActivity).load(imageUrl).apply(
                                RequestOptions().transforms(
                                        CenterCrop(),
                                        RoundedCorners(SizeUtils.dp2px(4f))
                                ).placeholder(R.mipmap.default_img)
                        ).into(mImagePicture)

                        // The delete button (mTextReceipt) shows only when the server allows
                        // deletion. Tapping it goes through deleteOrder.
                        if (myOrderType == 1) {
                            if (it.can_delete == 1) {
                                mTextReceipt.visibility = View.VISIBLE
                            } else {
                                mTextReceipt.visibility = View.GONE
                            }
                        }

                    }

                    //供应商信息显示
                    if (it.vendor != null) {
                        // The supplier section appears only when the order has a vendor. Otherwise
                        // it keeps whatever visibility it already had.
                        mConstraintLayoutSupplierInfo.visibility = View.VISIBLE
                        //展示供应商信息
                        it.vendor?.let { vendor ->
                            Glide.with(this@OrderServicePurchaseForPayActivity).load(
                                    vendor.avatar
                            ).apply(RequestOptions().placeholder(R.mipmap.ic_circle)).into(
                                    mCircleImage
                            )
                            // Shows the vendor's name, or the nickname when the name is empty.
                            mTextCircleName.text =
                                    if (vendor.name.isNullOrEmpty().not()) vendor.name else MyUtils.NoEmptyString(vendor.nickname)
                            mTextGuideType.text = MyUtils.NoEmptyString(vendor.role_zh)
                        }
                    }

                    //订单信息显示
                    val orderNum = it.number
                    // Each info row below shows its title and value together, or hides both when
                    // the value is null or empty. The confirmation time is read here but never
                    // displayed.
                    val createTime = it.created_at
                    val sureTime = it.confirmed_at
                    val payTime = it.paid_at
                    val overTime = it.completed_at
                    if (orderNum.isNullOrEmpty()) {
                        mTextOrderNumTitle.visibility = View.GONE
                        mTextOrderNum.visibility = View.GONE
                    } else {
                        mTextOrderNumTitle.visibility = View.VISIBLE
                        mTextOrderNum.visibility = View.VISIBLE
                        mTextOrderNum.text = orderNum
                    }
                    if (createTime.isNullOrEmpty()) {
                        mTextCreateTimeTitle.visibility = View.GONE
                        mTextCreateTime.visibility = View.GONE
                    } else {
                        mTextCreateTimeTitle.visibility = View.VISIBLE
                        mTextCreateTime.visibility = View.VISIBLE
                        mTextCreateTime.text = createTime
                    }
                    if (payTime.isNullOrEmpty()) {
                        mTextPayedTimeTitle.visibility = View.GONE
                        mTextPayedTime.visibility = View.GONE
                    } else {
                        mTextPayedTimeTitle.visibility = View.VISIBLE
                        mTextPayedTime.visibility = View.VISIBLE
                        mTextPayedTime.text = payTime
                    }
                    if (overTime.isNullOrEmpty()) {
                        mTextFinishTimeTitle.visibility = View.GONE
                        mTextFinishTime.visibility = View.GONE
                    } else {
                        mTextFinishTimeTitle.visibility = View.VISIBLE
                        mTextFinishTime.visibility = View.VISIBLE
                        mTextFinishTime.text = overTime
                    }

                    // The order info block is always made visible once the response has been
                    // parsed this far.
                    mConstraintLayoutOrderInfo.visibility = View.VISIBLE

                    // Runs after the type branches so it overrides them. The special tour type
                    // swaps the price breakdown and price row for the package list under a new
                    // title.
                    if (isTourSpecial()) {
                        findViewById<TextView>(R.id.mPackageTitle).text = "套餐选择"
                        findViewById<RecyclerView>(R.id.mRecyclePeopleDetail).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.mLinearUpdatePackage).visibility =
                                View.VISIBLE
                        findViewById<LinearLayout>(R.id.mLinearPriceContent).visibility = View.GONE

                    }

                } catch (e: Exception) {
                    // The exception is only printed, so the screen keeps whatever was filled
                    // before the failing line.
                    e.printStackTrace()
                }
            }
        })

    }

    // True when type equals the third entry of Constant.tourArray. Before the first response, type
    // is empty and the result is false.
    private fun isTourSpecial() = type == Constant.tourArray[2]

    // After confirmation DeleteOrderAction deletes the order on the server; its result passes
    // ResultCodeToOrder back and closes the screen.
    private fun deleteOrder() {
        XPopup.Builder(this).asCustom(
                CenterSureDialog(
                        this,
                        "确认删除订单？"
                ).callBack(DeleteOrderAction(this))
        )
                .show()
    }

    // After confirmation CancelRefundAction cancels the refund on the server, then the order is
    // reloaded and the new refund state comes from the server's detail response.
    private fun cancelRefund() {
        XPopup.Builder(this).asCustom(
                CenterSureDialog(
                        this,
                        "确认取消退款？",
                        "",
                        ""
                ).callBack(CancelRefundAction(this))
        ).show()
    }

    // The dialog wording depends on the status. After confirming, CancelOrderAction cancels the
    // order on the server and goes back to the refreshed order list.
    private fun cancelOrder() {
        XPopup.Builder(this).asCustom(
                CenterSureDialog(
                        this,
                        "是否确认取消${if (statusEn == "to_do") "预约" else "订单"}？",
                        "",
                        ""
                ).callBack(CancelOrderAction(this))
        ).show()
    }

    // Every handled id triggers either a dialog or a new activity. Only refund and pay results
    // come back to this screen, through onActivityResult and the payment broadcast.
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextLinkPhone -> {
                // The number comes from the product branch of the last load, so tapping before a
                // product has loaded shows the error.
                if (supplierPhone.isNotEmpty()) {
                    MyUtils.callPhone(supplierPhone)

                } else {
                    showError("暂未获取联系方式")
                }
            }
            com.zx.zsh.R.id.mTextCancelOrder -> {
                cancelOrder()
            }
            com.zx.zsh.R.id.mTextToPay -> {
                // PayTypeActivity gets the order id, the amount as "price" and fromType 5. This
                // screen refreshes afterwards only if the "action.pay.succeed" broadcast arrives.
                startActivity(
                        Intent(this, PayTypeActivity::class.java).putExtra(
                                "orderId",
                                orderId
                        ).putExtra("price", amount).putExtra("fromType", 5)
                )
            }
            com.zx.zsh.R.id.mTextDetailsNight -> {
                // The dialog is constructed once, from the values current at the first tap. Later
                // taps call show() on that same instance.
                if (nightDetailDialog == null) {
                    nightDetailDialog =
                            OrderNightDetailDialog(
                                    this,
                                    dataNight,
                                    night,
                                    roomNum,
                                    totalPrice
                            )
                    XPopup.Builder(this).asCustom(
                            nightDetailDialog
                    ).show()
                } else {
                    nightDetailDialog?.show()
                }
            }
            com.zx.zsh.R.id.mLinearReimburse -> {
                // Branches on the visible label, so this text must match the one initData writes
                // exactly. A label of "取消退款" leads to cancelRefund. The disabled non-refundable
                // row never reaches here.
                if (mTextRefundStatus.text == "申请退款") {
                    startActivityForResult(
                            Intent(
                                    this,
                                    RefundActivity::class.java
                            ).putExtra("orderId", orderId).putExtra("coverImage", imageUrl)
                                    .putExtra("totalAmount", amount).putExtra("type", type)
                                    .putExtra("isSight", isSight)
                                    .putExtra("title", mTextTitle.text.toString())
                                    .putExtra("price", mTextPrice.text.toString())
                                    .putExtra("num", mTextNum.text.toString())
                                    .putExtra("content", ""), RequestCode

                    )
                } else {
                    cancelRefund()
                }
            }
            com.zx.zsh.R.id.mTextReceipt -> {
                deleteOrder()
            }
        }
    }

    // Any intent matching the payment-success filter marks the list for refresh and reloads this
    // order. A null intent is ignored.
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                isRefreshOrderList = true
                initData()
            }
        }
    }

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        // Registered in onContentCreate and unregistered in onDestroy, so the reload can only
        // happen while the activity exists.
        registerReceiver(myBroadcastReceiver, IntentFilter("action.pay.succeed"))
    }

    // Ticks once per second for the given remaining time. When it ends, it reloads the order so
    // the server's new status replaces the expired countdown.
    private inner class SmsCountDown(time: Long) : CountDownTimer(time, 1000) {
        override fun onFinish() {
            initData()
            isRefreshOrderList = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Every status except "refunding" counts down the payment deadline. During a refund,
            // the remaining time goes to the refund countdown view in MyUtils.timeFormat form.
            if (statusEn != "refunding") {
                mTextPayTime.text =
                        """请在${MyUtils.formatMillis(millisUntilFinished)}内完成支付"""
            } else {
                findViewById<TextView>(R.id.mTextReimburseCountdown).text =
                        "倒计时 " + MyUtils.timeFormat(
                                millisUntilFinished
                        )
            }
        }
    }

    // The order list reloads when it gets RESULT_OK back, so a changed order is shown there.
    override fun onBackPressed() {
        if (isRefreshOrderList) setResult(android.app.Activity.RESULT_OK)
        super.onBackPressed()
    }

    // Unregistering the receiver and cancelling the timer stops both from calling initData after
    // the activity is gone.
    override fun onDestroy() {
        myBroadcastReceiver?.run {
            unregisterReceiver(this)
        }
        mSmsTimer?.run {
            cancel()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a return from RefundActivity with ResultCode reloads the order. Any other pair,
        // including RESULT_OK, is ignored.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            initData()
        }
    }
}
