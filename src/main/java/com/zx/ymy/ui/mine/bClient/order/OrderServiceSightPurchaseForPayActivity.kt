/*
 * Shows one order fetched by id, adapts the visible controls to its status, and lets the user pay,
 * cancel, delete, apply for or withdraw a refund, or call the supplier. onContentCreate registers
 * a pay-success receiver, binds click listeners, then calls initData. initData copies type,
 * amount, statusEn, supplierPhone, imageUrl and isSight into fields that onClick, the dialogs and
 * the countdown read later, so those actions use whatever the last successful load stored. One
 * CountDownTimer serves both the payment deadline and the refund auto-pass deadline and reloads
 * the page when it ends. isRefreshOrderList collects whether the caller's order list must reload
 * and is reported as RESULT_OK on back.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.OrderPackageAdapter
import com.zx.ymy.adapter.TravelerInfoAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.OrderNightDetailDialog
import com.zx.ymy.entity.OrderProductRoom
import com.zx.ymy.entity.ResCalendarsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.util.MyUtils
import de.hdodenhof.circleimageview.CircleImageView

/**
 * @Description: 订单详情-待支付/退款中
 */
class OrderServiceSightPurchaseForPayActivity : BaseActivity(), View.OnClickListener {

    /**
     * Order id from the "id" extra, 0 when absent; sent to every OrderApi call and forwarded to
     * the pay and refund screens.
     */
    var id: Int = 0
    /**
     * Only value 1 enables the status-driven bottom buttons, the refund row and the delete button;
     * value 2 hides the bottom bar; any other value leaves the bar as the layout defines it.
     */
    private var myOrderType = 0 //我的订单的类型
    /**
     * Set true after a cancel, a pay-success broadcast or a finished countdown; read only in
     * onBackPressed to decide whether to return RESULT_OK.
     */
    var isRefreshOrderList = false
    /**
     * Handed to the stay-detail dialog together with night, roomNum and totalPrice when that
     * dialog is first built.
     */
    private var dataNight = ArrayList<ResCalendarsData>()
    /**
     * Built on the first tap of the stay-detail link and reused on later taps.
     */
    private var nightDetailDialog: OrderNightDetailDialog? = null
    private var travelerInfoAdapter: TravelerInfoAdapter? = null

    /**
     * Filled from the product's cover image in the matching-type branch; used by Glide and
     * forwarded to RefundActivity, otherwise it keeps its previous value.
     */
    private var imageUrl = ""
    /**
     * Copied from data.amount on each load; sent as "price" to PayTypeActivity and as
     * "totalAmount" to RefundActivity.
     */
    private var amount = 0.0 //支付费用
    /**
     * Empty until a matching product is loaded; while empty, tapping the contact link shows an
     * error instead of dialing.
     */
    private var supplierPhone = ""//联系供应商的电话
    /**
     * Numeric status copied from each load.
     */
    private var status = -1 //订单状态数值
    /**
     * Read by cancelOrder to word its confirmation and by SmsCountDown.onTick to choose which
     * label the countdown writes.
     */
    private var statusEn = ""//订单状态
    /**
     * Compared with Constant entries and forwarded to RefundActivity.
     */
    private var type = ""//订单类型
    /**
     * night, roomNum and totalPrice keep these starting values and are passed into the stay-detail
     * dialog.
     */
    private var night = 1
    private var roomNum = 1
    private var totalPrice = 0.0
    /**
     * Registered in onContentCreate and unregistered in onDestroy.
     */
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    private var orderPackageAdapter: OrderPackageAdapter? = null
    /**
     * Single timer shared by both countdowns; each new start cancels the previous one first, so
     * only one ticks at a time.
     */
    private var mSmsTimer: CountDownTimer? = null
    /**
     * Set true once the sight branch runs and never reset, even across reloads; forwarded to
     * RefundActivity.
     */
    private var isSight = false//是否是景点订单


    override fun getContentId(): Int {
        return R.layout.activity_order_service_sight_purchase_for_pay
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * initView must run before initData because initData sends the id read there; the receiver is
     * registered first so a pay-success broadcast during the session triggers a reload.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        // A missing extra gives 0, which is then passed unchanged to getOrderDetail.
        id = intent.getIntExtra("id", 0)
        myOrderType = intent.getIntExtra("myOrderType", 0) //我的订单的类型

        // Status bar and toolbar get the same F8F8F8 colour so they blend.
        ImmersionBar(R.color.colorF8F8F8)
        findViewById<Toolbar>(R.id.toolbar).background =
            ContextCompat.getDrawable(this, R.color.colorF8F8F8)


        // All six views route to onClick; mLinearReimburse can later be disabled by initData for
        // the non-refundable case.
        findViewById<TextView>(R.id.mTextLinkPhone).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCancelOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextToPay).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextDetailsNight).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearReimburse).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextReceipt).setOnClickListener(this)
    }

    /**
     * Loads the detail for id and rebinds the screen; it is called again after a refund result, a
     * withdrawn refund, a pay broadcast and a finished countdown, so branches that switch views
     * both on and off keep reloads consistent.
     */
    fun initData() {
        runRxLoading(
            NetWorkHelper.instance().createApi(OrderApi::class.java)
                .getOrderDetail(id),
            { data ->
                try {
                    // A null body leaves every view unchanged.
                    data?.let { data ->
                        findViewById<TextView>(R.id.mTextTitle).text = data.title
                        findViewById<TextView>(R.id.mTextTitleName).text = data.title
                        findViewById<TextView>(R.id.mTextStatus).text = data.status_zh//订单状态文本
                        // The order number is shown after a fixed prefix label.
                        findViewById<TextView>(R.id.mTextOrderNumber).text =
                            "\u8ba2\u5355\u53f7\uff1a${data.number}"
                        // These four fields are read later by onClick, cancelOrder and
                        // SmsCountDown, so they must be stored before any of those run.
                        type = data.type
                        amount = data.amount
                        status = data.status
                        statusEn = data.status_en
                        findViewById<TextView>(R.id.mTextPayAmount).text =
                            MyUtils.doubleTrans(amount) //订单金额

                        // For the sight product type this count is overwritten below with the room
                        // quantity.
                        findViewById<TextView>(R.id.mTextNum).text =
                            "x${data.quantity}"//景点的数量

                        //星期显示
                        val week = MyUtils.getWeek(data.start_date)
                        //使用日期
                        val start_date = data.start_date

                        // The date line is only written when start_date is non-empty; the weekday
                        // is computed from the same value beforehand.
                        if (!start_date.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.mTextStartDate).text =
                                "\u4f7f\u7528\u65e5\u671f:${data.start_date} $week"
                        }

                        //退款倒计时可见不可见
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutRefundTime).visibility =
                            View.GONE

                        //支付倒计时
                        findViewById<TextView>(R.id.mTextPayTime).visibility = View.GONE

                        //底部按钮组可见不可见
                        if (myOrderType == 1) {
                            // Statuses not listed here fall through and leave the bottom bar as it
                            // was.
                            when (data.status_en) {
                                "to_be_paid" -> {
                                    // Pay button shown; the pay-time label stays hidden unless a
                                    // future deadline starts the timer.
                                    findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.VISIBLE//待支付，底部按钮组右取消订单和支付
                                    findViewById<TextView>(R.id.mTextToPay).visibility = View.VISIBLE

                                    // Example: a deadline 30 minutes ahead gives hours - millis =
                                    // 1,800,000 ms, so the timer ticks each second until zero and
                                    // then reloads; a past deadline starts no timer and the label
                                    // stays hidden.
                                    if (data.auto_close_time != null) { //还剩多久的支付时间
                                        val hours =
                                            TimeUtils.string2Millis(data.auto_close_time)  //服务器给的截止时间的毫秒数

                                        val millis = TimeUtils.getNowMills()   //现在的时间
                                        if (hours > millis) {
                                            findViewById<TextView>(R.id.mTextPayTime).visibility =
                                                View.VISIBLE
                                            // Cancelling first stops an earlier timer from a
                                            // previous load from writing to the same labels.
                                            mSmsTimer?.cancel()
                                            mSmsTimer = SmsCountDown(hours - millis)
                                            (mSmsTimer as SmsCountDown).start()
                                        }
                                    }
                                }
                                "to_do" -> {
                                    // In this status the pay button is hidden and the cancel
                                    // button is relabelled and recoloured; cancelOrder also words
                                    // its prompt from statusEn.
                                    findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.VISIBLE//待确认
                                    findViewById<TextView>(R.id.mTextWaitSure).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.mTextWaitSure).text =
                                        data.status_zh_desc
                                    // Hidden so a to_do order cannot be sent to payment.
                                    findViewById<TextView>(R.id.mTextToPay).visibility = View.GONE
                                    findViewById<TextView>(R.id.mTextCancelOrder).text = "\u53d6\u6d88\u9884\u7ea6"
                                    findViewById<TextView>(R.id.mTextCancelOrder).setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.colorAccent
                                        )
                                    )
                                }
                                "paid" -> {
                                    // Paid, cancelled and refunded orders hide all bottom actions.
                                    findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.GONE//支付完成
                                }
                                "cancelled" -> {
                                    findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.GONE//已取消
                                }
                                "refunding" -> {
                                    // Shows the refund countdown block; onTick writes into it
                                    // because statusEn is "refunding".
                                    findViewById<ConstraintLayout>(R.id.mConstraintLayoutRefundTime).visibility =
                                        View.VISIBLE
                                    // When the auto-pass time is empty, the countdown text keeps
                                    // whatever it last showed.
                                    if (!data.refund_applied_auto_passed_at.isNullOrEmpty()) {
                                        val hours =
                                            TimeUtils.string2Millis(data.refund_applied_auto_passed_at)  //服务器给的截止时间的毫秒数
                                        val millis = TimeUtils.getNowMills()   //现在的时间
                                        if (hours > millis) {
                                            mSmsTimer?.cancel()
                                            mSmsTimer = SmsCountDown(hours - millis)
                                            (mSmsTimer as SmsCountDown).start()
                                        } else {
                                            // A deadline already past shows a fixed zero countdown
                                            // and no timer is started.
                                            findViewById<TextView>(R.id.mTextReimburseCountdown).text =
                                                "\u5012\u8ba1\u65f6  00:00:00"
                                        }
                                    }
                                }
                                "refunded" -> {
                                    findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.GONE//已退款
                                }
                            }
                        } else if (myOrderType == 2) {
                            // Orders of this list type never show bottom actions, whatever their
                            // status.
                            findViewById<LinearLayout>(R.id.mLinearBottom).visibility = View.GONE
                        }

                        //商品或者包的信息
                        data.product?.let { product ->
                            findViewById<LinearLayout>(R.id.mLinearPriceContent).visibility =
                                View.VISIBLE//初始化的时候不显示，有数据才显示

                            // Only the type mapped in Constant.resTypeMap for this key takes the
                            // product branch; other types leave supplierPhone and imageUrl
                            // unchanged.
                            if (data.type == Constant.resTypeMap["\u666f\u70b9"]) {
                                // Round-trips product through Gson JSON so it can be read as an
                                // OrderProductRoom whatever its declared type is.
                                val room = GsonUtils.fromJson(
                                    GsonUtils.toJson(product),
                                    OrderProductRoom::class.java
                                )
                                // NoEmptyString turns a missing phone into a value the contact tap
                                // can test.
                                supplierPhone = MyUtils.NoEmptyString(room.service_phone)

                                imageUrl = room.cover_image

                                findViewById<TextView>(R.id.mTextPrice).text =
                                    MyUtils.doubleTrans(room.show_price).toString()

                                findViewById<TextView>(R.id.mTextNum).text =
                                    "x${room.quantity}"//景点的数量

                                //联系人
                                findViewById<TextView>(R.id.mTextLinkName).text = data.contact
                                //联系电话
                                findViewById<TextView>(R.id.mTextLinkMobile).text =
                                    data.contact_phone


                                // Sets the sight labels and marks isSight, which RefundActivity
                                // receives.
                                if (data.type == Constant.resTypeMap["\u666f\u70b9"]) {
                                    findViewById<TextView>(R.id.mTextShopTitleName).text = "\u666f\u70b9\u4fe1\u606f"
                                    findViewById<TextView>(R.id.mTextShopNumName).text = "\u95e8\u7968\u6570\u91cf"
                                    isSight = true
                                    findViewById<TextView>(R.id.mTextShopNum).text =
                                        room.quantity.toString() + "\u5f20" //门票数量

                                    // Refund controls are only managed for myOrderType 1.
                                    if (myOrderType == 1) {
                                        // The refund row appears when either flag is 1;
                                        // refund_type 1 and 3 label it by can_refund, 2 marks it
                                        // non-refundable, and any other value leaves the row as
                                        // the layout had it.
                                        if (data.can_refund == 1 || data.can_cancel_refund_applied == 1) {
                                            when (room.refund_type) {
                                                1 -> {
                                                    findViewById<View>(
                                                        R.id.mViewLine
                                                    ).visibility = View.VISIBLE
                                                    findViewById<LinearLayout>(
                                                        R.id.mLinearReimburse
                                                    ).visibility =
                                                        View.VISIBLE
                                                    // This label text decides the tap action in onClick:
                                                    // the can_refund literal opens RefundActivity,
                                                    // anything else withdraws the refund.
                                                    findViewById<TextView>(
                                                        R.id.mTextRefundStatus
                                                    ).text =
                                                        if (data.can_refund == 1) "\u7533\u8bf7\u9000\u6b3e" else "\u53d6\u6d88\u9000\u6b3e"
                                                }
                                                2 -> {//不可退款
                                                    findViewById<View>(
                                                        R.id.mViewLine
                                                    ).visibility = View.VISIBLE
                                                    findViewById<LinearLayout>(
                                                        R.id.mLinearReimburse
                                                    ).visibility =
                                                        View.VISIBLE
                                                    findViewById<TextView>(
                                                        R.id.mTextRefundStatus
                                                    ).text = "\u4e0d\u53ef\u9000"
                                                    findViewById<TextView>(
                                                        R.id.mTextRefundStatus
                                                    ).setTextColor(
                                                        ContextCompat.getColor(
                                                            this,
                                                            R.color.colorF47321
                                                        )
                                                    )
                                                    // A disabled view receives no click, so the
                                                    // non-refundable label never reaches onClick.
                                                    findViewById<LinearLayout>(
                                                        R.id.mLinearReimburse
                                                    ).isEnabled =
                                                        false
                                                }
                                                3 -> {
                                                    findViewById<View>(
                                                        R.id.mViewLine
                                                    ).visibility = View.VISIBLE
                                                    findViewById<LinearLayout>(
                                                        R.id.mLinearReimburse
                                                    ).visibility =
                                                        View.VISIBLE
                                                    findViewById<TextView>(
                                                        R.id.mTextRefundStatus
                                                    ).text =
                                                        if (data.can_refund == 1) "\u7533\u8bf7\u9000\u6b3e" else "\u53d6\u6d88\u9000\u6b3e"
                                                }
                                            }
                                        } else {//不可退款
                                            // Both flags 0 hide the divider and the refund row.
                                            findViewById<View>(R.id.mViewLine).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.mLinearReimburse).visibility =
                                                View.GONE
                                        }

                                        // Shows the refund status and rejection reason; any other
                                        // audit status hides the block.
                                        if (data.refund_audited_status == 3) {//退款被驳回时展示驳回原因
                                            //退款状态详情
                                            findViewById<ConstraintLayout>(R.id.mConstraintLayoutReimburseInfo).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.mTextReimburseHint).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.mTextReimburseMoneyTitle).text =
                                                "\u9000\u6b3e\u72b6\u6001"
                                            findViewById<TextView>(R.id.mTextReimburseMoney).text =
                                                MyUtils.NoEmptyString(data.refund_audited_status_zh)
                                            findViewById<TextView>(R.id.mTextReimburseTimeTitle).text =
                                                "\u9a73\u56de\u539f\u56e0"
                                            findViewById<TextView>(R.id.mTextReimburseTime).text =
                                                MyUtils.NoEmptyString(data.refund_audited_opinion)
                                        } else {
                                            //退款状态详情
                                            findViewById<ConstraintLayout>(R.id.mConstraintLayoutReimburseInfo).visibility =
                                                View.GONE//隐藏
                                        }
                                    }
                                }
                            }

                            // Loads the cover with center crop then 4 dp rounded corners, showing
                            // default_img until it arrives; it runs for every product type, using
                            // imageUrl as last stored.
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
                                .into(findViewById<ImageView>(R.id.mImagePicture))

                            // The delete button follows can_delete, but only when a product exists
                            // and myOrderType is 1.
                            if (myOrderType == 1) {
                                if (data.can_delete == 1) {
                                    findViewById<TextView>(R.id.mTextReceipt).visibility =
                                        View.VISIBLE
                                } else {
                                    findViewById<TextView>(R.id.mTextReceipt).visibility = View.GONE
                                }
                            }
                        }
                        //操作供应商信息
                        if (data.vendor != null) {
                            // Supplier block appears only when vendor is present; otherwise its
                            // visibility stays as before.
                            findViewById<ConstraintLayout>(R.id.mConstraintLayoutSupplierInfo).visibility =
                                View.VISIBLE
                            data.vendor?.let {
                                Glide.with(this)
                                    .load(it.avatar)
                                    .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                                    .into(findViewById<CircleImageView>(R.id.mCircleImage))
                                // Falls back to the nickname when name is null or empty.
                                findViewById<TextView>(R.id.mTextCircleName).text =
                                    if (!it.name.isNullOrEmpty()) it.name else MyUtils.NoEmptyString(
                                        it.nickname
                                    )
                                findViewById<TextView>(R.id.mTextGuideType).text =
                                    MyUtils.NoEmptyString(it.role_zh)
                            }
                        }

                        //-----------------订单信息-------------------//
                        val code = data.number
                        // Each order-info row is shown only when its value is non-empty and hidden
                        // otherwise, so a reload never leaves a stale row.
                        val creat_time = data.created_at
                        val pay_time = data.paid_at
                        val finish_time = data.completed_at
                        if (code.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.mTextOrderNumTitle).visibility = View.GONE
                            findViewById<TextView>(R.id.mTextOrderNum).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.mTextOrderNumTitle).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.mTextOrderNum).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.mTextOrderNum).text = code
                        }

                        if (creat_time.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.mTextCreateTimeTitle).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.mTextCreateTime).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.mTextCreateTimeTitle).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.mTextCreateTime).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.mTextCreateTime).text = creat_time
                        }

                        if (pay_time.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.mTextPayedTimeTitle).visibility = View.GONE
                            findViewById<TextView>(R.id.mTextPayedTime).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.mTextPayedTimeTitle).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.mTextPayedTime).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.mTextPayedTime).text = pay_time
                        }

                        if (finish_time.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.mTextFinishTimeTitle).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.mTextFinishTime).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.mTextFinishTimeTitle).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.mTextFinishTime).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.mTextFinishTime).text = finish_time
                        }

                        // The whole order-info block becomes visible once its rows are set.
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutOrderInfo).visibility =
                            View.VISIBLE//可见
                    }
                } catch (e: Exception) {
                    // Any exception in binding is only printed, leaving the screen partly filled.
                    e.printStackTrace()
                }
            })
    }

    /**
     * 是否是包团或特色体验类型
     */
    private fun isTourSpecial(): Boolean {
        // True when type equals the entry at index 2 of Constant.tourArray.
        return type == Constant.tourArray[2]
    }

    /**
     * 删除订单
     */
    private fun deleteOrder() {
        // Asks for confirmation, then deletes via the API; on success shows a message and after
        // 2000 ms returns 6001 (ResultCodeToOrder) and finishes.
        XPopup.Builder(this).asCustom(
            CenterSureDialog(this, "\u786e\u8ba4\u5220\u9664\u8ba2\u5355\uff1f").callBack {
                runRxLoading(
                    NetWorkHelper.instance()
                        .createApi(OrderApi::class.java).deleteOrder(id),
                    {
                        showSuccess("\u8ba2\u5355\u5220\u9664\u6210\u529f")
                        // The delay lets the success message be seen before the screen closes.
                        Handler().postDelayed({
                            setResult(6001)
                            finish()
                        }, 2000)
                    })
            }
        ).show()
    }

    /**
     * 取消申请退款
     */
    private fun cancelRefund() {
        // On confirm, withdraws the refund and reloads this page in place rather than leaving it.
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this,
                "\u786e\u8ba4\u53d6\u6d88\u9000\u6b3e\uff1f",
                "",
                ""
            ).callBack {
                runRxLoading(
                    NetWorkHelper.instance()
                        .createApi(OrderApi::class.java).cancelRefund(id),
                    {
                        showSuccess("\u53d6\u6d88\u9000\u6b3e\u6210\u529f")
                        initData()
                    })
            }
        ).show()
    }


    /**
     * 取消订单/预约
     */
    private fun cancelOrder() {
        // The prompt wording depends on statusEn being "to_do"; on success the list is marked for
        // refresh and onBackPressed returns RESULT_OK.
        XPopup.Builder(this)
            .asCustom(
                CenterSureDialog(
                    this,
                    "\u662f\u5426\u786e\u8ba4\u53d6\u6d88${if (statusEn == "to_do") "\u9884\u7ea6" else "\u8ba2\u5355"}\uff1f",
                    "",
                    ""
                ).callBack {
                    runRxLoading(
                        NetWorkHelper.instance()
                            .createApi(OrderApi::class.java).cancelOrder(id),
                        {
                            isRefreshOrderList = true
                            onBackPressed()
                        })
                }
            ).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextLinkPhone -> {//联系供应商
                // supplierPhone is only set by the product branch, so before a load or for other
                // types the error is shown.
                if (supplierPhone.isNotEmpty()) {
                    MyUtils.callPhone(supplierPhone)
                } else {
                    showError("\u6682\u672a\u83b7\u53d6\u8054\u7cfb\u65b9\u5f0f")
                }
            }
            R.id.mTextCancelOrder -> {
                cancelOrder()
            }

            R.id.mTextToPay -> {

                // fromType 5 is passed to PayTypeActivity; the outcome comes back through the
                // "action.pay.succeed" broadcast, not onActivityResult.
                startActivity(
                    Intent(this, PayTypeActivity::class.java)
                        .putExtra("orderId", id)
                        .putExtra("price", amount)
                        .putExtra("fromType", 5)
                )
            }
            R.id.mTextDetailsNight -> {//查看入住信息
                // The dialog is built once with the values at that moment; later changes to night,
                // roomNum or totalPrice are not passed into it.
                if (nightDetailDialog == null) {
                    nightDetailDialog = OrderNightDetailDialog(
                        this,
                        dataNight,
                        night,
                        roomNum,
                        totalPrice
                    )
                    XPopup.Builder(this).asCustom(nightDetailDialog).show()
                } else {
                    nightDetailDialog!!.show()
                }
            }
            R.id.mLinearReimburse -> {
                val mTextRefundStatus = findViewById<TextView>(R.id.mTextRefundStatus)
                // Compares the row label with the same literal initData sets when can_refund is 1;
                // any other label means the refund can be withdrawn.
                if (mTextRefundStatus.text == "\u7533\u8bf7\u9000\u6b3e") {
                    // Forwards the displayed title, price and count texts; RefundActivity
                    // returning ResultCode 5001 triggers a reload.
                    startActivityForResult(
                        Intent(this, RefundActivity::class.java)
                            .putExtra("orderId", id)
                            .putExtra("coverImage", imageUrl)
                            .putExtra("totalAmount", amount)
                            .putExtra("type", type)
                            .putExtra("isSight", isSight)
                            .putExtra("title", findViewById<TextView>(R.id.mTextTitle).text.toString())
                            .putExtra("price", findViewById<TextView>(R.id.mTextPrice).text.toString())
                            .putExtra("num", findViewById<TextView>(R.id.mTextNum).text.toString())
                            .putExtra("content", "")
                        , RequestCode
                    )
                } else {
                    //取消退款
                    cancelRefund()
                }
            }
            R.id.mTextReceipt -> {
                deleteOrder()
            }
        }
    }

    /**
     * 注册广播
     */
    private fun registerBroadcast() {
        //实例化过滤器并设置要过滤的广播
        val intentFilter = IntentFilter("action.pay.succeed")
        // Listens for "action.pay.succeed" for the whole life of the screen; onDestroy unregisters
        // it.
        myBroadcastReceiver = MyBroadcastReceiver()
        registerReceiver(myBroadcastReceiver, intentFilter)
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null intent with that action reloads the detail and marks the list for
            // refresh.
            if (intent != null) {
                isRefreshOrderList = true
                initData()
            }
        }
    }


    // The order list reloads when it gets RESULT_OK back, so a changed order is shown there.
    override fun onBackPressed() {
        // When nothing changed no result is set, so the caller gets the default RESULT_CANCELED.
        if (isRefreshOrderList) setResult(android.app.Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Releasing the receiver and timer stops callbacks from touching views of a destroyed
        // activity.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver)
        }
        if (mSmsTimer != null) {
            mSmsTimer!!.cancel()
        }
        super.onDestroy()
    }

    /**倒计时类*/
    private inner class SmsCountDown(time: Long) : CountDownTimer(time, 1000) {
        /**
         * Reloads so the server's new status decides the next state; an already expired deadline
         * starts no further timer.
         */
        override fun onFinish() {
            initData()
            isRefreshOrderList = true
        }

        /**
         * Called every 1000 ms; a non-refunding order writes the payment prompt via formatMillis,
         * a refunding one writes the refund label via timeFormat.
         */
        override fun onTick(millisUntilFinished: Long) {
            if (statusEn != "refunding") {
                findViewById<TextView>(R.id.mTextPayTime).text =
                    "\u8bf7\u5728" + MyUtils.formatMillis(millisUntilFinished) + "\u5185\u5b8c\u6210\u652f\u4ed8"
            } else {
                findViewById<TextView>(R.id.mTextReimburseCountdown).text =
                    "\u5012\u8ba1\u65f6 " + MyUtils.timeFormat(millisUntilFinished) //倒计时的时间
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RequestCode 5000 from RefundActivity is handled, and only a 5001 result reloads.
        when (requestCode) {
            RequestCode -> {
                if (resultCode == ResultCode) {
                    initData()
                }
            }
        }
    }

    /**
     * RequestCode and ResultCode pair with RefundActivity; ResultCodeToOrder equals the 6001 that
     * deleteOrder sets.
     */
    companion object {
        const val RequestCode = 5000
        const val ResultCode = 5001

        //用于刷新订单列表页面 和 返回到订单列表
        const val ResultCodeToOrder = 6001

    }

}
