/*
 * Shows one rights-shop order, fetched by the id passed in the intent, and lets the user pay,
 * cancel, request or withdraw a refund, delete the order, open the night detail dialog or call the
 * supplier. onContentCreate registers a pay-success receiver, wires click listeners and then calls
 * initData. initData repaints the whole screen from the server response and runs again after every
 * state change: timer end, broadcast, refund withdrawal and the refund screen's result. Fields
 * such as amount, type, statusEn, supplierPhone and imageUrl are filled by initData and read later
 * by onClick and the timer, so actions use the last loaded order.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.OrderPackageAdapter
import com.zx.ymy.adapter.TravelerInfoAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.OrderNightDetailDialog
import com.zx.ymy.entity.OrderItemData
import com.zx.ymy.entity.OrderProductRoom
import com.zx.ymy.entity.ResCalendarsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.RefundActivity
import com.zx.ymy.util.MyUtils

import kotlinx.android.synthetic.main.activity_order_service_sight_purchase_for_pay.*

import java.util.ArrayList

/**
 * Implements View.OnClickListener itself, so initView registers this activity on every clickable
 * view and onClick routes taps by view id.
 */
class RightsOrderServiceSightPurchaseForPayActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "id" extra, defaulting to 0, and sent unchanged to every OrderApi call and to
     * the payment and refund screens.
     */
    private var orderId = 0
    /**
     * From the "myOrderType" extra. Value 1 enables status buttons, the refund entry and the
     * delete button. Value 2 hides the bottom bar. Any other value leaves those views as the
     * layout defines them.
     */
    private var myOrderType = 0
    /**
     * Filled only when a sight product is parsed; onClick shows an error instead of dialing while
     * it is empty.
     */
    private var supplierPhone = ""
    private var status = -1
    /**
     * English status key from the last response. SmsCountDown checks it for "refunding" to choose
     * which label to tick, and cancelOrder checks it for "to_do" to word its dialog.
     */
    private var statusEn = ""
    private var type = ""
    /**
     * Amount from the last response; shown as the pay amount and forwarded as "price" to payment
     * and as "totalAmount" to refund.
     */
    private var amount = 0.0
    /**
     * Set to true once a sight product is parsed; no later load in this file sets it back to
     * false.
     */
    private var isSight = false
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    /**
     * One timer shared by the payment deadline and the refund auto-approval countdown. initData
     * cancels it before it may start a new one, so only one of the two runs at a time.
     */
    private var mSmsTimer: CountDownTimer? = null
    private var orderPackageAdapter: OrderPackageAdapter? = null
    /**
     * Built on the first tap and reused on later taps, so it keeps the values it was created with.
     */
    private var nightDetailDialog: OrderNightDetailDialog? = null
    private var travelerInfoAdapter: TravelerInfoAdapter? = null
    /**
     * night, roomNum, totalPrice and dataNight exist only to be passed to OrderNightDetailDialog,
     * and nothing in this file changes them from these initial values.
     */
    private var night = 1
    private var roomNum = 1
    private var totalPrice = 0.0
    private var dataNight =  ArrayList<ResCalendarsData>()
    /**
     * Set when the order may have changed: timer end, pay broadcast or cancellation. onBackPressed
     * then returns RESULT_OK.
     */
    private var isRefreshOrderList = false
    /**
     * Cover image of the parsed sight product; loaded into mImagePicture and passed to
     * RefundActivity.
     */
    private var imageUrl = ""
    override fun getContentId(): Int =
        R.layout.activity_order_service_sight_purchase_for_pay

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * The receiver is registered first, so a pay-success broadcast arriving during the load still
     * triggers a reload. initView must run before initData because it reads orderId, which the
     * detail request needs.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        // Both ids come from intent extras and are read once; later reloads reuse them.
        orderId = intent.getIntExtra("id", 0)
        myOrderType = intent.getIntExtra("myOrderType", 0)
        //修改状态栏和标题栏颜色
        ImmersionBar(R.color.colorF8F8F8)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.background = ContextCompat.getDrawable(this, R.color.colorF8F8F8)
        // All six listeners point at this activity, so each id must also be handled in onClick.
        mTextLinkPhone.setOnClickListener(this)
        mTextCancelOrder.setOnClickListener(this)
        mTextToPay.setOnClickListener(this)
        mTextDetailsNight.setOnClickListener(this)
        mLinearReimburse.setOnClickListener(this)
        mTextReceipt.setOnClickListener(this)
    }

    /**
     * Requests the order detail through runRxLoading and repaints in the callback. A null response
     * leaves the screen unchanged. Any exception while binding is printed and stops the remaining
     * updates, so some views may keep values from an earlier load.
     */
    fun initData() {
        runRxLoading<OrderItemData>(NetWorkHelper.instance().createApi(OrderApi::class.java).getRightsOrderDetail(orderId), { data ->
            if (data == null) return@runRxLoading
            try {
                //设置标题
                mTextTitle.text = data.title
                mTextTitleName.text = data.title
                mTextStatus.text = data.status_zh
                mTextOrderNumber.text = "订单号：" + data.number
                //判断是否展示代金券
                if (data.deduction_amount > 0) {
                    mLinearCoupons.visibility = View.VISIBLE
                } else {
                    mLinearCoupons.visibility = View.GONE
                }
                //计算最终价格
                val priceAdd = MyUtils.priceAdd(data.deduction_amount, data.amount)
                mTvTotalPrice.text = "￥$priceAdd"
                mTvDeDuctionPrice.text = "-￥" + data.deduction_amount
                type = data.type
                amount = data.amount
                status = data.status
                statusEn = data.status_en

                mTextPayAmount.text = MyUtils.doubleTrans(amount)
                //设置使用数量
                mTextNum.text = "x" + data.quantity
                //设置使用时间
                var week = MyUtils.getWeek(data.start_date)
                // The date line is updated only for a non-empty start_date; otherwise it keeps its
                // layout or earlier text.
                if (data.start_date != null && data.start_date != "") {
                    mTextStartDate.text = "使用日期:" + data.start_date + " " + week
                }
                // Refund countdown views, the pay deadline label and any running timer are reset
                // before the status switch. A reload after a status change then starts from a
                // clean state and an old timer cannot keep writing labels.
                mConstraintLayoutRefundTime.visibility = View.GONE

                //给对应的按钮状态赋值(设置待付款可见，其余隐藏)
                mTextPayTime.visibility = View.GONE
                mSmsTimer?.cancel()
                when (myOrderType) {
                    1 -> {
                        // Statuses not listed here, and "completed", leave the bottom bar
                        // visibility as it already was.
                        when (data.status_en) {
                            "to_do" -> { //待确认
                                mLinearBottom.visibility = View.VISIBLE
                                mTextWaitSure.visibility = View.VISIBLE
                                mTextWaitSure.text = data.status_zh_desc
                                mTextToPay.visibility = View.GONE
                                mTextCancelOrder.text = "取消预约"
                                mTextCancelOrder.setTextColor(
                                    ContextCompat.getColor(this,
                                        R.color.colorAccent
                                    ))
                            }
                            "to_be_paid" -> { //待付款
                                mLinearBottom.visibility = View.VISIBLE
                                mTextToPay.visibility = View.VISIBLE
                                // The countdown starts only when auto_close_time parses to a
                                // future moment. For example, a close time of 10:15:00 at 10:00:00
                                // gives 900000 ms, ticking once per second until onFinish reloads.
                                if (data.auto_close_time != null) {
                                    val maxTime: Long =
                                        TimeUtils.string2Millis(data.auto_close_time)
                                    val currentTimeMillis = TimeUtils.getNowMills()
                                    if (maxTime > currentTimeMillis) {
                                        mTextPayTime.visibility = View.VISIBLE
                                        mSmsTimer = SmsCountDown(maxTime - currentTimeMillis)
                                        mSmsTimer?.start()
                                    }
                                }
                            }
                            "paid", "refunded", "cancelled" -> { //已支付、已退款、已取消
                                mLinearBottom.visibility = View.GONE
                            }
                            "completed" -> { //已完成
                            }
                            "refunding" -> { //退款中
                                // The remaining time runs until refund_applied_auto_passed_at. If
                                // that moment has passed, zeros are shown and no timer starts.
                                mConstraintLayoutRefundTime.visibility = View.VISIBLE
                                if (!data.refund_applied_auto_passed_at.isNullOrEmpty()) {
                                    val maxTime: Long =
                                        TimeUtils.string2Millis(data.refund_applied_auto_passed_at)
                                    val currentTimeMillis = TimeUtils.getNowMills()
                                    if (maxTime > currentTimeMillis) {
                                        mSmsTimer = SmsCountDown(maxTime - currentTimeMillis)
                                        mSmsTimer?.start()
                                    } else {
                                        mTextReimburseCountdown.text = "倒计时  00:00:00"
                                    }
                                }
                            }
                        }
                    }
                    2 -> {
                        mLinearBottom.visibility = View.GONE
                    }
                }

                if (data.product != null) {
                    mLinearPriceContent.visibility = View.VISIBLE
                    // The product comes back loosely typed, so it is serialized to JSON and parsed
                    // again as OrderProductRoom to read its fields.
                    if (data.type == Constant.resTypeMap["景点"]) {
                        //解析景点商品信息
                        val orderProductRoom =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(data.product),
                                OrderProductRoom::class.java
                            )
                        supplierPhone = MyUtils.NoEmptyString(orderProductRoom.service_phone)
                        imageUrl = orderProductRoom.cover_image
                        mTextPrice.text = MyUtils.doubleTrans(orderProductRoom.show_price).toString()
                        mTextNum.text = "x" + orderProductRoom.quantity
                        mTextLinkName.text = data.contact
                        mTextLinkMobile.text = data.contact_phone
                        //设置景点信息
                        if (data.type == Constant.resTypeMap["景点"]) {
                            mTextShopTitleName.text = "景点信息"
                            mTextShopNumName.text = "门票数量"
                            isSight = true
                            mTextShopNum.text = orderProductRoom.quantity.toString() + "张"
                            //根据退款类型展示退款入口
                            if (myOrderType == 1) {
                                // The refund entry appears only when a refund can be applied for
                                // or an applied refund can be withdrawn. Types 1 and 3 show the
                                // same label, and type 2 shows a disabled non-refundable label.
                                // Other refund_type values leave the entry as it was.
                                if (data.can_refund == 1 || data.can_cancel_refund_applied == 1) {
                                    when (orderProductRoom.refund_type) {
                                        1 -> {
                                            mViewLine.visibility = View.VISIBLE
                                            mLinearReimburse.visibility = View.VISIBLE
                                            // onClick compares this exact label text to choose
                                            // between opening RefundActivity and withdrawing the
                                            // refund, so both places must use the same string.
                                            mTextRefundStatus.text =
                                                if (data.can_refund == 1) "申请退款" else "取消退款"
                                        }
                                        2 -> {
                                            mViewLine.visibility = View.VISIBLE
                                            mLinearReimburse.visibility = View.VISIBLE
                                            mTextRefundStatus.text = "不可退"
                                            mTextRefundStatus.setTextColor(
                                                ContextCompat.getColor(
                                                    this,
                                                    R.color.colorF47321
                                                ))
                                            mLinearReimburse.isEnabled = false
                                        }
                                        3 -> {
                                            mViewLine.visibility = View.VISIBLE
                                            mLinearReimburse.visibility = View.VISIBLE
                                            mTextRefundStatus.text =
                                                if (data.can_refund == 1) "申请退款" else "取消退款"
                                        }
                                    }
                                } else {
                                    mViewLine.visibility = View.GONE
                                    mLinearReimburse.visibility = View.GONE
                                }

                                // Audit status 3 shows the rejection block, reusing its money and
                                // time rows for the audit status text and the rejection opinion.
                                if (data.refund_audited_status == 3) {
                                    mConstraintLayoutReimburseInfo.visibility = View.VISIBLE
                                    mTextReimburseHint.visibility = View.VISIBLE
                                    mTextReimburseMoneyTitle.text = "退款状态"
                                    mTextReimburseMoney.text =
                                        MyUtils.NoEmptyString(data.refund_audited_status_zh).toString()
                                    mTextReimburseTimeTitle.text = "驳回原因"
                                    mTextReimburseTime.text =
                                        MyUtils.NoEmptyString(data.refund_audited_opinion).toString()
                                } else {
                                    mConstraintLayoutReimburseInfo.visibility = View.GONE
                                }
                            }
                        }
                    }
                    // Runs for any non-null product, using imageUrl as set by this load or an
                    // earlier one, with a placeholder while loading.
                    Glide.with(this)
                        .load(imageUrl)
                        .apply(
                            RequestOptions()
                                .transforms(
                                    CenterCrop(),
                                    RoundedCorners(SizeUtils.dp2px(4f))
                                )
                                .placeholder(R.mipmap.default_img)
                        )
                        .into(mImagePicture)
                    // The delete button follows can_delete, but only for myOrderType 1.
                    if (myOrderType == 1) {
                        if (data.can_delete == 1) {
                            mTextReceipt.visibility = View.VISIBLE
                        } else {
                            mTextReceipt.visibility = View.GONE
                        }
                    }
                }
                // Supplier card: the display name falls back to nickname when name is null or
                // empty.
                if (data.vendor != null) {
                    mConstraintLayoutSupplierInfo.visibility = View.VISIBLE
                    val guide = data.vendor
                    if (guide != null) {
                        Glide.with(this)
                            .load(guide.avatar)
                            .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                            .into(mCircleImage)
                        mTextCircleName.text =
                            if (guide.name.isNullOrEmpty()) MyUtils.NoEmptyString(guide.nickname) else guide.name
                        mTextGuideType.text = MyUtils.NoEmptyString(guide.role_zh)
                    }
                }
                //设置底部信息
                val orderNum = data.number
                val createTime = data.created_at
                val confirmTime = data.confirmed_at
                val deliverTime = data.paid_at
                val finishTime: String? = data.completed_at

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

                if (deliverTime.isNullOrEmpty()) {
                    mTextPayedTimeTitle.visibility = View.GONE
                    mTextPayedTime.visibility = View.GONE
                } else {
                    mTextPayedTimeTitle.visibility = View.VISIBLE
                    mTextPayedTime.visibility = View.VISIBLE
                    mTextPayedTime.text = deliverTime
                }


                if (finishTime.isNullOrEmpty()) {
                    mTextFinishTimeTitle.visibility = View.GONE
                    mTextFinishTime.visibility = View.GONE
                } else {
                    mTextFinishTimeTitle.visibility = View.VISIBLE
                    mTextFinishTime.visibility = View.VISIBLE
                    mTextFinishTime.text = finishTime
                }
                mConstraintLayoutOrderInfo.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun isTourSpecial(): Boolean {
        return type == Constant.tourArray[2]
    }

    /**
     * One tick per 1000 ms. The same class drives both countdowns, so each tick picks the pay
     * label or the refund label from statusEn.
     */
    private inner class SmsCountDown(time: Long) : CountDownTimer(time, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            if (statusEn != "refunding") {
                mTextPayTime.text = "请在" + MyUtils.formatMillis(millisUntilFinished) + "内完成支付"
            } else {
                mTextReimburseCountdown.text = "倒计时 " + MyUtils.timeFormat(millisUntilFinished)
            }
        }

        /**
         * Reloads the order when time runs out and marks the list for refresh, so the status the
         * server returns afterwards is reflected both here and in the list.
         */
        override fun onFinish() {
            initData()
            isRefreshOrderList = true
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextLinkPhone -> {
                if (supplierPhone.isNotEmpty()) {
                    MyUtils.callPhone(supplierPhone)
                } else {
                    showError("暂未获取联系方式")
                }
            }
            R.id.mTextCancelOrder -> { //取消订单
                cancelOrder()
            }
            // Opens payment without waiting for a result. This screen is refreshed by the
            // "action.pay.succeed" broadcast handled by MyBroadcastReceiver.
            R.id.mTextToPay -> {
                startActivity(
                    Intent(this, PayTypeActivity::class.java)
                        .putExtra("isRightsShop", true)
                        .putExtra("orderId", orderId)
                        .putExtra("price", amount)
                        .putExtra("fromType", 5)
                )
            }
            // The first tap creates the dialog and shows it through XPopup; later taps re-show the
            // same instance.
            R.id.mTextDetailsNight ->
                if (nightDetailDialog == null) {
                    nightDetailDialog =
                        OrderNightDetailDialog(this, dataNight, night, roomNum, totalPrice)
                    XPopup.Builder(this).asCustom(nightDetailDialog).show()
                } else {
                    nightDetailDialog?.show()
                }
            R.id.mLinearReimburse -> {
                // The label set in initData decides the action: the apply label opens the refund
                // form, and any other label withdraws the refund.
                if (mTextRefundStatus.text == "申请退款") {
                    startActivityForResult(
                        Intent(this, RefundActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("coverImage", imageUrl)
                            .putExtra("totalAmount", amount)
                            .putExtra("type", type)
                            .putExtra("isSight", isSight)
                            .putExtra("title", mTextTitle.text.toString())
                            .putExtra("price", mTextPrice.text.toString())
                            .putExtra("num", mTextNum.text.toString())
                            .putExtra("content", ""),
                        RequestCode
                    )
                } else {
                    cancelRefund()
                }
            }
            R.id.mTextReceipt -> deleteOrder()
        }
    }

    /**
     * After confirmation, deletes the order and shows a success message. It then waits 2000 ms
     * before returning ResultCodeToOrder and finishing, so the message stays visible.
     */
    private fun deleteOrder() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(this, "确认删除订单？").callBack { //确认删除订单
                runRxLoading(
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                        .deleteOrder(orderId),
                    {
                        showSuccess("订单删除成功")
                        Handler().postDelayed({
                            setResult(ResultCodeToOrder)
                            finish()
                        },
                            2000)
                    }
                )
            }
        )
            .show()
    }

    /**
     * After confirmation, withdraws the refund and reloads in place, because the order still
     * exists.
     */
    private fun cancelRefund() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(this, "确认取消退款？", "", "")
                .callBack { //确认取消退款
                runRxLoading(
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                        .cancelRefund(orderId),
                    {
                        showSuccess("取消退款成功")
                        initData()
                    }
                )
            }
        )
            .show()
    }

    /**
     * The dialog says reservation when the status is "to_do" and order otherwise. On success the
     * flag is set before onBackPressed, so the list receives RESULT_OK.
     */
    private fun cancelOrder() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this,
                "是否确认取消" + (if (statusEn == "to_do") "预约" else "订单") + "？",
                "",
                ""
            ).callBack { //确认取消订单
                runRxLoading(
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                        .cancelOrder(orderId),
                    {
                        isRefreshOrderList = true
                        onBackPressed()
                    }
                )
            }
        )
            .show()
    }

    /**
     * Registered in onContentCreate and unregistered in onDestroy; only intents with the
     * "action.pay.succeed" action reach the receiver.
     */
    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        registerReceiver(myBroadcastReceiver, IntentFilter("action.pay.succeed"))
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any matching intent triggers a full reload and marks the list for refresh; the
            // intent's extras are not read.
            if (intent != null) {
                isRefreshOrderList = true
                initData()
            }
        }
    }

    // The order list reloads when it gets RESULT_OK back, so a changed order is shown there.
    override fun onBackPressed() {
        // Without the flag no result is set here, so the caller receives whatever result was set
        // earlier.
        if (isRefreshOrderList) setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Unregisters the receiver and cancels the timer, so neither callback can reload or touch
     * views after destruction.
     */
    override fun onDestroy() {
        if (myBroadcastReceiver != null)
            unregisterReceiver(myBroadcastReceiver)
        if (mSmsTimer != null) {
            mSmsTimer!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * RequestCode identifies the refund form request, ResultCode is the reply that triggers a
     * reload, and ResultCodeToOrder is returned after a deletion.
     */
    companion object {
        const val RequestCode = 5000
        const val ResultCode = 5001
        const val ResultCodeToOrder = 6001
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only for the refund form's success code; other results, including cancelling the
        // form, leave the screen unchanged.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            initData()
        }
    }
}
