/*
 * Shows the detail page of one product order and lets the user act on it. initView reads the order
 * id and list type from the launching intent, and initData loads the order and fills every view.
 * From the order's status_en and can_* flags, initData also chooses which sections and action
 * buttons are visible. It keeps orderId, amount, type, coverImage, supplierPhone, expressNumber
 * and statusEn in fields, and the click handlers read them, so each action depends on an earlier
 * successful load. Actions that change the order either call initData again or close the page, and
 * a refund made in RefundActivity comes back through onActivityResult.
 */
package com.zx.ymy.ui.mine.bClient.order.specialty

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.SpecialtyProductData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.RefundActivity
import com.zx.ymy.util.MyUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Acts as the single click listener for the six views wired in initView; onClick tells them apart
 * by view id.
 */
class SpecialtyOrderDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Taken from the "id" extra in initView, with 0 when the extra is missing. It is the key for
     * every OrderApi call here and is passed on to the pay and refund screens.
     */
    var orderId = 0
    /**
     * Stays empty until a loaded product carries service_phone; while empty, the contact button
     * shows an error instead of dialling.
     */
    private var supplierPhone = ""
    /**
     * Filled only in the shipped, received and completed branches, and only when the order has an
     * express object; otherwise the copy button places an empty string on the clipboard.
     */
    private var expressNumber = ""
    private var type = ""
    /**
     * Sent as "totalAmount" to RefundActivity and as "price" to PayTypeActivity, so those screens
     * see the total from the last load.
     */
    private var amount = 0.0
    /**
     * Read by cancelOrder so that the confirmation text says appointment ("预约") for "to_do" and
     * order ("订单") for any other status.
     */
    private var statusEn = ""
    /**
     * Holds at most one refund countdown. It is cancelled before a new one replaces it and again
     * in onDestroy, so a finished timer cannot call initData on a destroyed page.
     */
    private var mSmsTimer: CountDownTimer? = null
    /**
     * The initial 1 is always replaced in initView by the "myOrderType" extra, which defaults to
     * 0; only the value 2 is tested, and it suppresses the bottom action bar.
     */
    private var myOrderType = 1
    /**
     * Set from the product's cover_image on load; it is shown in the picture view and passed to
     * RefundActivity.
     */
    private var coverImage : String = ""


    override fun getContentId(): Int {
        return R.layout.activity_specialty_order_detail
    }

    /**
     * The refund and receipt buttons each serve two actions, and the label that initData last
     * wrote onto them decides which one runs.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextCopy -> {
                //获取剪贴板管理器：
                val cm: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData: ClipData = ClipData.newPlainText("Label", expressNumber)
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                // The clipboard holds whatever expressNumber contained at the time of the tap.
                showSuccess("复制成功!")
            }
            R.id.mTextLinkPhone -> {
                // A non-empty number is handed to MyUtils.callPhone; otherwise the user sees that
                // no contact is available yet ("暂未获取联系方式").
                if (supplierPhone.isNotEmpty())
                    MyUtils.callPhone(supplierPhone)
                else
                    showError("暂未获取联系方式")
            }
            R.id.mTextCancelOrder -> {
                cancelOrder()
            }
            R.id.mLinearReimburse -> {
                val mTextRefundStatus = findViewById<TextView>(R.id.mTextRefundStatus)
                // The label comes from initData: "申请退款" (apply for refund) when can_refund is 1,
                // or else "取消退款" (cancel refund). Any text other than the first starts a refund
                // cancellation.
                if (mTextRefundStatus.text == "申请退款") {
                    // Title, price and quantity are copied from the views exactly as shown, so the
                    // price keeps its "￥" prefix and the quantity its "X" prefix, for example
                    // "X2". The result code is checked in onActivityResult.
                    startActivityForResult(
                        Intent(this, RefundActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("coverImage", coverImage)
                            .putExtra("totalAmount", amount)
                            .putExtra("type", type)
                            .putExtra("title", "${findViewById<TextView>(R.id.mTextContentTitle).text}")
                            .putExtra("price", "${findViewById<TextView>(R.id.mTextPrice).text}")
                            .putExtra("num", "${findViewById<TextView>(R.id.mTextNum).text}")
                            .putExtra("content", ""),
                        RequestCode
                    )
                } else
                    cancelRefund()
            }
            R.id.mTextToPay -> {
                // "fromType" is passed on from this page's own intent and falls back to 7. The pay
                // screen is not started for a result, so this page does not reload itself after
                // payment.
                startActivity(
                    Intent(this, PayTypeActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("price", amount)
                        .putExtra(
                            "fromType",
                            intent.getIntExtra("fromType", 7)
                        )
                )
            }
            R.id.mTextReceipt -> {
                val mTextReceipt = findViewById<TextView>(R.id.mTextReceipt)
                // "确认收货" (confirm receipt) is set when can_receive is 1; any other label means the
                // button was set up for deleting the order.
                if (mTextReceipt.text == "确认收货")
                    confirmReceived()
                else
                    deleteOrder()
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }


    /**
     * initView must run first because it sets orderId, which the request in initData needs.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        // Sets up the immersive status bar before the white back icon and white title are applied
        // to the toolbar.
        ImmersionBar.with(this).init()
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(
                ContextCompat.getDrawable(
                    this@SpecialtyOrderDetailActivity,
                    R.mipmap.back_white
                )
            )
        }
        findViewById<TextView>(R.id.mTextTitle).apply {
            text = "订单详情"
        }
        findViewById<TextView>(R.id.mTextTitle).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )

        // All six listeners point to this activity, so any new clickable view also needs a branch
        // in onClick.
        findViewById<TextView>(R.id.mTextCopy).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextLinkPhone).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCancelOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextToPay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mLinearReimburse).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextReceipt).setOnClickListener(this)

        // Any extra other than "id" would leave orderId at 0, and initData would request order 0.
        orderId = intent.getIntExtra("id", 0)
        myOrderType = intent.getIntExtra("myOrderType", 0)
        // The supplier block starts out visible, and initData hides it again when the order has no
        // vendor.
        findViewById<ConstraintLayout>(R.id.mConstraintLayoutSupplierInfo).visibility = View.VISIBLE
    }

    /**
     * Runs on first show, when the countdown ends, after confirming receipt or cancelling a
     * refund, and after a refund result. Each run rewrites the views from the fresh response.
     */
    fun initData() {
        runRxLoading(
            NetWorkHelper.instance().createApi(OrderApi::class.java)
                .getOrderDetail(orderId),
            onSuccess = {
                it?.run {
                    findViewById<TextView>(R.id.mTextReceiver).text =
                        "收货人：" + MyUtils.NoEmptyString(this.shipping_name)
                    findViewById<TextView>(R.id.mTextPhone).text =
                        MyUtils.NoEmptyString(this.shipping_mobile)
                    findViewById<TextView>(R.id.mTextAddress).text =
                        MyUtils.NoEmptyString(this.shipping_address)
                    // The shown total is the order's amount, which already holds the freight.
                    findViewById<TextView>(R.id.mTextTotalPrice).text = MyUtils.doubleTrans(this.amount)
                    findViewById<TextView>(R.id.mTextOrderStatus).text =
                        "${MyUtils.NoEmptyString(this.status_desc)}"

                    // type and amount are kept for the refund and pay intents.
                    this@SpecialtyOrderDetailActivity.type = this.type
                    this@SpecialtyOrderDetailActivity.amount = this.amount
                    // The product is serialized to JSON and read back as SpecialtyProductData. If
                    // the product is null or the conversion yields null, the picture, title,
                    // price, quantity, phone and cover stay as they were.
                    this.product?.run {
                        var gsonData = GsonUtils.fromJson(
                            GsonUtils.toJson(this),
                            SpecialtyProductData::class.java
                        )
                        gsonData?.run {
                            // 供应商客服电话
                            supplierPhone = MyUtils.NoEmptyString(this.service_phone)
                            // 封面
                            coverImage = this.cover_image
                            // The cover is center-cropped, then rounded with a 4dp radius
                            // converted to pixels; the default image shows while it loads.
                            Glide.with(this@SpecialtyOrderDetailActivity)
                                .load(coverImage)
                                .apply(
                                    RequestOptions().transforms(
                                        CenterCrop(), RoundedCorners(
                                            SizeUtils.dp2px(4f)
                                        )
                                    )
                                        .placeholder(R.mipmap.default_img)
                                )
                                .into(findViewById<ImageView>(R.id.mImagePicture))
                            // 商品名称
                            findViewById<TextView>(R.id.mTextContentTitle).text =
                                MyUtils.NoEmptyString(this.title)
                            // 价格
                            findViewById<TextView>(R.id.mTextPrice).text =
                                "￥" + MyUtils.doubleTrans(this.show_price)
                            // 数量
                            findViewById<TextView>(R.id.mTextNum).text =
                                "X" + this.quantity

                            // The delivery method label is written from the product's
                            // template_title.
                            findViewById<TextView>(R.id.mTv_logsitics_way).text=this.template_title

                        }
                    }

                    // The supplier block is shown only when the response contains a vendor, which
                    // undoes the visibility set in initView when there is none.
                    if (this.vendor != null) {
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutSupplierInfo).visibility =
                            View.VISIBLE
                        this.vendor?.run {
                            Glide.with(this@SpecialtyOrderDetailActivity).load(this.avatar)
                                .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                                .into(findViewById<CircleImageView>(R.id.mCircleImage))
                            // The vendor's name is used when it is non-empty; otherwise the
                            // nickname is used.
                            findViewById<TextView>(R.id.mTextCircleName).text =
                                if (!this.name.isNullOrEmpty()) this.name
                                else MyUtils.NoEmptyString(this.nickname)
                            findViewById<TextView>(R.id.mTextGuideType).text =
                                MyUtils.NoEmptyString(this.role_zh)
                        }
                    } else
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutSupplierInfo).visibility =
                            View.GONE

                    //  留言信息
                    if (!this.remarks.isNullOrEmpty()) {
                        // The message row is shown only for non-empty remarks, and the same text
                        // is written again into mTv_comment further down.
                        findViewById<LinearLayout>(R.id.mLinearLeaveAMessage).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.mTextLeaveAMessage).text = "${this.remarks}"
                    } else
                        findViewById<LinearLayout>(R.id.mLinearLeaveAMessage).visibility = View.GONE

                    // 退款拦
                    if (this.can_refund == 1 || this.can_cancel_refund_applied == 1) {
                        // When both flags are 1, can_refund wins, so the button reads "申请退款" and a
                        // tap opens RefundActivity.
                        findViewById<LinearLayout>(R.id.mLinearReimburseGroup).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.mTextRefundStatus).text =
                            if (this.can_refund == 1) "申请退款" else "取消退款"
                    } else
                        findViewById<LinearLayout>(R.id.mLinearReimburseGroup).visibility =
                            View.GONE

                    //  确认收货
                    if (this.can_receive == 1 || this.can_delete == 1) {
                        // When both flags are 1, confirming receipt wins over deleting, and with
                        // neither flag set the button is hidden.
                        findViewById<TextView>(R.id.mTextReceipt).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextReceipt).text =
                            if (this.can_receive == 1) "确认收货" else "删除订单"
                    } else
                        findViewById<TextView>(R.id.mTextReceipt).visibility = View.GONE


                    // These values are read once here; the order number and each timestamp decide
                    // whether their row is shown or hidden below.
                    val orderNumber = this.number //订单号
                    val orderCreateTime = this.created_at //创建时间
                    val orderTicketTime = this.confirmed_at
                    val orderPayTime = this.paid_at //付款时间
                    val orderSendTime = this.shipped_at //发货时间
                    val orderReceiveTime = this.received_at //收货时间
                    val orderLeaveMsg = this.remarks //留言

                    //订单号
                    if (orderNumber.isNullOrEmpty())
                        findViewById<LinearLayout>(R.id.mLinearOrderNum).visibility = View.GONE
                    else {
                        findViewById<LinearLayout>(R.id.mLinearOrderNum).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextOrderNum).text = orderNumber
                    }

                    //创建时间
                    if (orderCreateTime.isNullOrEmpty())
                        findViewById<LinearLayout>(R.id.mLinearCreateTime).visibility = View.GONE
                    else {
                        findViewById<LinearLayout>(R.id.mLinearCreateTime).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextCreateTime).text = orderCreateTime
                    }

                    //付款时间
                    if (orderPayTime.isNullOrEmpty())
                        findViewById<LinearLayout>(R.id.mLinearPayTime).visibility = View.GONE
                    else {
                        findViewById<LinearLayout>(R.id.mLinearPayTime).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextPayTime).text = orderPayTime
                    }

                    // 发货时间
                    if (orderSendTime.isNullOrEmpty())
                        findViewById<LinearLayout>(R.id.mLinearShippedTime).visibility = View.GONE
                    else {
                        findViewById<LinearLayout>(R.id.mLinearShippedTime).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextSendTime).text = orderSendTime
                    }

                    // 收货时间
                    if (orderReceiveTime.isNullOrEmpty())
                        findViewById<LinearLayout>(R.id.mLinearReceiveTime).visibility = View.GONE
                    else {
                        findViewById<LinearLayout>(R.id.mLinearReceiveTime).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextReceiveTime).text = orderReceiveTime
                    }


                    // These three views are reset before the status switch, so a reload after a
                    // status change does not keep the refund or countdown blocks from the earlier
                    // state.
                    findViewById<LinearLayout>(R.id.mLinearStatus).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.mConstraintLayoutReimburseInfo).visibility =
                        View.GONE
                    findViewById<ConstraintLayout>(R.id.mConstraintLayoutRefundTime).visibility =
                        View.GONE
                    statusEn = this.status_en
                    // A status outside the listed values leaves the status image, courier block
                    // and bottom bar as the previous load or the layout left them.
                    when (statusEn) {
                        // 待付款 待预约
                        "to_be_paid", "to_do" -> {
                            findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.mImageStatus).setImageResource(
                                if (this.status_en == "to_be_paid") R.mipmap.order_wait_pay else R.mipmap.order_appointment
                            )
                            // myOrderType 为 2 时不显示底部操作栏
                            if (myOrderType != 2) {
                                // For "to_be_paid" both cancel and pay are shown, while "to_do"
                                // shows only cancel. With myOrderType 2, the bar's visibility is
                                // not set in this branch at all.
                                findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                                    View.VISIBLE
                                // 待预约不显示去支付
                                findViewById<TextView>(R.id.mTextToPay).visibility =
                                    if (this.status_en != "to_do") View.VISIBLE else View.GONE
                            }

                        }
                        // 待发货
                        "paid" -> {
                            findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_wait_send)
                            findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                                View.GONE
                        }
                        // 待收货
                        "shipped", "received" -> {
                            findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                                View.VISIBLE
                            findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_wait_receipt)
                            this.express?.run {
                                findViewById<TextView>(R.id.mTextCourierName).text =
                                    MyUtils.NoEmptyString(this.type_zh)
                                findViewById<TextView>(R.id.mTextCourierOrderName).text =
                                    MyUtils.NoEmptyString(this.express_no)
                                expressNumber = MyUtils.NoEmptyString(this.express_no)
                            }
                            findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                                View.GONE
                        }
                        // 已取消
                        "cancelled" -> {
                            findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_appointment)
                            findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                                View.GONE
                        }
                        // 已完成
                        "completed" -> {
                            findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                                View.VISIBLE
                            findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_finish)

                            this.express?.run {
                                findViewById<TextView>(R.id.mTextCourierName).text =
                                    MyUtils.NoEmptyString(this.type_zh)
                                findViewById<TextView>(R.id.mTextCourierOrderName).text =
                                    MyUtils.NoEmptyString(this.express_no)
                                expressNumber = MyUtils.NoEmptyString(this.express_no)
                            }
                            findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                                View.GONE
                        }
                        // 已退款
                        "refunded" -> {
                            // Only the status image and the refund block change here; the shown
                            // amount is refund_audited_amount, not the order total.
                            findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_already_refund)
                            findViewById<ConstraintLayout>(R.id.mConstraintLayoutReimburseInfo).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.mTextReimburseMoney).text =
                                "￥" + MyUtils.doubleTrans(this.refund_audited_amount)
                            findViewById<TextView>(R.id.mTextReimburseTime).text =
                                "${MyUtils.NoEmptyString(this.refunded_at)}"
                        }
                        "refunding" -> {
                            // The status row is hidden and the refund countdown block is shown
                            // instead; if there is no auto-pass time, the countdown text stays
                            // unchanged.
                            findViewById<LinearLayout>(R.id.mLinearStatus).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.mConstraintLayoutRefundTime).visibility =
                                View.VISIBLE
                            if (!this.refund_applied_auto_passed_at.isNullOrEmpty()) {
                                val countTime =
                                    TimeUtils.string2Millis(this.refund_applied_auto_passed_at)
                                val timeNow = TimeUtils.getNowMills()
                                // For example, a pass time of 10:00:00 with the clock at 09:58:30
                                // gives 90,000 ms, which ticks for about 90 seconds. A time
                                // already past shows zeros and starts no timer.
                                if (countTime > timeNow) {
                                    mSmsTimer?.cancel()
                                    // The timer field is replaced only after the old timer is
                                    // cancelled, so repeated loads never run two countdowns on the
                                    // same view.
                                    mSmsTimer = SmsCountDown(countTime - timeNow)
                                    mSmsTimer?.start()
                                } else
                                    findViewById<TextView>(R.id.mTextReimburseCountdown).text =
                                        "倒计时  00:00:00"
                            }
                        }
                    }


                    // 退款被驳回
                    if (this.refund_audited_status == 3) {
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutReimburseInfo).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.mTextReimburseHint).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextReimburseMoneyTitle).text = "退款状态"
                        findViewById<TextView>(R.id.mTextReimburseMoney).text =
                            "${MyUtils.NoEmptyString(this.refund_audited_status_zh)}"
                        findViewById<TextView>(R.id.mTextReimburseTimeTitle).text = "驳回原因"
                        findViewById<TextView>(R.id.mTextReimburseTime).text =
                            "${MyUtils.NoEmptyString(this.refund_audited_opinion)}"
                    }
                    // The full remarks text is written into mTv_comment whether or not the message
                    // row above is visible.
                    findViewById<TextView>(R.id.mTv_comment).text = orderLeaveMsg
                    // A freight of exactly 0.0 shows free shipping ("包邮"); any other value gets
                    // two decimals, so 12.5 becomes "￥12.50".
                    if (this.freight_amount == 0.0) {
                        findViewById<TextView>(R.id.mTv_logsitics_money)?.text = "包邮"
                    } else {
                        val format1 = String.format("%.2f", this.freight_amount)
                        findViewById<TextView>(R.id.mTv_logsitics_money)?.text = "￥" + format1
                    }
                }
            }
        )
    }

    /**
     * Counts down from the given milliseconds in one-second steps and updates the refund countdown
     * text on every tick.
     */
    private inner class SmsCountDown(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {

        /**
         * MyUtils.timeFormat turns the remaining milliseconds into the text shown after "倒计时".
         */
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.mTextReimburseCountdown).text =
                "倒计时 " + MyUtils.timeFormat(millisUntilFinished)
        }

        /**
         * When the countdown ends, the order is fetched again, so the page shows whatever state
         * the server reports once the wait is over.
         */
        override fun onFinish() {
            // 刷新当前页面
            initData()
        }
    }

    /**
     * 确认收货
     */
    private fun confirmReceived() {
        // Nothing is sent until the user confirms in the centered dialog. On success the page
        // reloads and the button can switch from confirming receipt to deleting.
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this, "是否确认收货？", "", ""
            ).callBack {
                runRxLoading(
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                        .confirmReceived(orderId),
                    onSuccess = {
                        showSuccess("确认收货成功")
                        initData()
                    }
                )
            }
        ).show()
    }


    /**
     * After a successful delete, the success message stays up for 2000 ms before the page closes
     * with ResultCodeToSpe, which tells the caller that the order is gone.
     */
    private fun deleteOrder() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this, "确认删除订单？", "", ""
            ).callBack {
                runRxLoading(
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                        .deleteOrder(orderId),
                    onSuccess = {
                        showSuccess("订单删除成功")
                        Handler().postDelayed(
                            {
                                // The result is set without a data intent; only the code 6001
                                // carries the outcome.
                                setResult(ResultCodeToSpe)
                                finish()
                            }, 2000
                        )
                    }
                )
            }
        ).show()
    }

    /**
     * 取消退款
     */
    private fun cancelRefund() {

        // Asks for confirmation, sends the cancellation for orderId, then reloads so the refund
        // bar reflects the new flags.
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this, "确认取消退款？", "", ""
            ).callBack {
                runRxLoading(
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                        .cancelRefund(orderId),
                    onSuccess = {
                        showSuccess("取消退款成功")
                        initData()
                    }
                )
            }
        ).show()
    }

    /**
     * Once the server confirms the cancellation, the page leaves through onBackPressed instead of
     * reloading, so the caller sets no result code.
     */
    private fun cancelOrder() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this,
                "是否确认取消" + (if (statusEn == "to_do") "预约" else "订单") + "？", "", ""
            ).callBack {
                runRxLoading(
                    NetWorkHelper.instance()
                        .createApi(OrderApi::class.java)
                        .cancelOrder(orderId),
                    onSuccess = {
                        onBackPressed()
                    }
                )
            }
        ).show()
    }

    override fun onDestroy() {
        // Stops any running countdown so its onFinish cannot call initData after the activity is
        // gone.
        mSmsTimer?.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when RefundActivity, started with RequestCode, returns ResultCode; any
        // other result leaves the page unchanged.
        if (requestCode == RequestCode && resultCode == ResultCode)
            initData()
    }

    companion object {
        /**
         * RequestCode and ResultCode pair this page with RefundActivity, and ResultCodeToSpe is
         * the code this page returns after deleting an order.
         */
        const val RequestCode = 5000
        const val ResultCode = 5001
        const val ResultCodeToSpe = 6001
    }

}
