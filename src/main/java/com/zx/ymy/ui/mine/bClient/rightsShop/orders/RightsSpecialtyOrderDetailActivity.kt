/*
 * Shows one rights-shop specialty order, fetched by id, and lets the user act on it.
 * onContentCreate runs initView, which wires the click listeners and reads the order id and
 * myOrderType from the launching Intent. It then runs initData, which requests the order and fills
 * each section, switching visibility by status_en and the can_* flags. initData also stores type,
 * amount, statusEn, supplierPhone, coverImage and expressNumber in fields that onClick and the
 * action methods read later. Each action asks for confirmation in a CenterSureDialog, then calls
 * OrderApi and either reloads through initData or leaves the screen; the refund countdown and the
 * refund screen's result also reload.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import android.annotation.SuppressLint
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
 * Implements View.OnClickListener itself, so one onClick routes taps from all six clickable views
 * registered in initView by their view id.
 */
class RightsSpecialtyOrderDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "id" extra, defaulting to 0; every OrderApi call uses it, and it is forwarded
     * to the refund and payment screens.
     */
    private var orderId: Int = 0
    /**
     * Stays empty until a loaded product supplies service_phone; onClick treats empty as no
     * contact available and shows an error instead of dialling.
     */
    private var supplierPhone: String = ""
    /**
     * Set only in the shipped, received and completed branches when express data exists; otherwise
     * the copy button copies whatever value it already holds, empty at first.
     */
    private var expressNumber: String = ""
    /**
     * Copied from the loaded order and forwarded to RefundActivity as the "type" extra.
     */
    private var type: String = ""
    /**
     * Copied from the order's amount, which excludes freight; it is sent as "totalAmount" to
     * RefundActivity and as "price" to PayTypeActivity.
     */
    private var amount: Double = 0.0
    /**
     * Holds the last loaded status_en; cancelOrder checks it for "to_do" to choose the dialog
     * wording.
     */
    private var statusEn: String = ""
    /**
     * The only refund countdown kept by the screen; it is replaced on each reload in the refunding
     * state and cancelled in onDestroy.
     */
    private var mSmsTimer: CountDownTimer? = null
    /**
     * The initializer 1 is overwritten in initView by the "myOrderType" extra, which defaults to
     * 0; only the value 2 matters, as it keeps the bottom action bar untouched in the to_do and
     * to_be_paid states.
     */
    private var myOrderType: Int = 1
    /**
     * Cover URL of the product, kept so it can be forwarded to RefundActivity.
     */
    private var coverImage: String = ""

    /**
     * RequestCode tags the refund screen launch; a ResultCode reply triggers a reload in
     * onActivityResult, and ResultCodeToSpe is returned to this screen's caller after a deletion.
     */
    companion object{
        const val RequestCode = 5000
        const val ResultCode = 5001
        const val ResultCodeToSpe = 6001
    }

    /**
     * initView must run first, since initData's request uses the orderId that initView reads from
     * the Intent.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    /**
     * The CutPasteId suppression covers the repeated findViewById lookups of the same id, such as
     * the title view fetched twice below.
     */
    @SuppressLint("CutPasteId")
    private fun initView() {
        ImmersionBar.with(this).init()
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(
            ContextCompat.getDrawable(
                this,
                R.mipmap.back_white
            )
        )
        findViewById<TextView>(R.id.mTextTitle).text = "订单详情"
        findViewById<TextView>(R.id.mTextTitle).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<TextView>(R.id.mTextCopy).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextLinkPhone).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCancelOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextToPay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mLinearReimburse).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextReceipt).setOnClickListener(this)
        // An Intent without "id" leaves orderId at 0, and that 0 is what the detail request sends.
        orderId = intent.getIntExtra("id",0)
        // Note the default here is 0, not the field's initial 1, so a caller that omits the extra
        // gets 0.
        myOrderType = intent.getIntExtra("myOrderType",0)
        // Shown up front; initData later hides it again when the order has no vendor.
        findViewById<ConstraintLayout>(R.id.mConstraintLayoutSupplierInfo).visibility = View.VISIBLE
    }

    /**
     * Runs on creation and again after each successful action, the countdown's end and a refund
     * result; it re-applies visibility both ways for most sections so a reload reflects the new
     * state rather than the layout defaults.
     */
    private fun initData() {
        runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).getRightsOrderDetail(orderId)){bean->
            bean?.run{
                findViewById<TextView>(R.id.mTextReceiver).text = "收货人："+MyUtils.NoEmptyString(contact)
                findViewById<TextView>(R.id.mTextPhone).text = MyUtils.NoEmptyString(contact_phone)
                findViewById<TextView>(R.id.mTextAddress).text = MyUtils.NoEmptyString(contact_address)
                // Shown total adds freight per unit: amount 50.0, quantity 2 and freight_amount
                // 5.0 give 50.0 + 2 × 5.0 = 60.0.
                val realAmount = amount.plus(quantity.times(freight_amount))
                findViewById<TextView>(R.id.mTextTotalPrice).text = MyUtils.doubleTrans(realAmount)
                findViewById<TextView>(R.id.mTextOrderStatus).text = MyUtils.NoEmptyString(status_desc).toString()
                // The explicit this@ labels are needed because inside bean.run the bare names type
                // and amount resolve to the bean's own properties.
                this@RightsSpecialtyOrderDetailActivity.type = bean.type
                this@RightsSpecialtyOrderDetailActivity.amount = bean.amount
                val finalproduct = product;

                // deduction_amount
                val totalPrice = MyUtils.priceAdd(deduction_amount, amount)

                // The coupon row is only ever made visible here, never hidden, so it depends on
                // the layout default for orders with no deduction.
                if(deduction_amount>0){
                    findViewById<LinearLayout>(R.id.mLlCouponsInfo).visibility = View.VISIBLE
                }


                findViewById<TextView>(R.id.mTvTotalPrice).text = "￥$totalPrice"
                // The deduction text is filled even when it is 0, although the row then stays at
                // its layout visibility.
                findViewById<TextView>(R.id.mTvDeDuctionPrice).text = "-￥${deduction_amount}"


               if(finalproduct !=null){
                   // Round-trips the product through JSON so whatever object the bean holds is
                   // mapped by field names onto SpecialtyProductData; a null result skips the
                   // product section.
                   val obj = GsonUtils.fromJson(GsonUtils.toJson(finalproduct), SpecialtyProductData::class.java)
                   if(obj!=null){
                       // This is the only place supplierPhone is filled, so an order without a
                       // parsable product leaves the call button showing an error.
                       supplierPhone = MyUtils.NoEmptyString(obj.service_phone)
                       coverImage = obj.cover_image
                       Glide.with(this@RightsSpecialtyOrderDetailActivity)
                           .load(obj.cover_image)
                           .apply(
                               RequestOptions()
                                   .transforms(CenterCrop(),RoundedCorners(SizeUtils.dp2px(4f)))
                                   .placeholder(R.mipmap.default_img)
                           )
                           .into(findViewById<ImageView>(R.id.mImagePicture))
                       findViewById<TextView>(R.id.mTextContentTitle).text = MyUtils.NoEmptyString(obj.title)
                       // The unit price and quantity text set here, with their ￥ and X prefixes,
                       // are later forwarded verbatim as the refund screen's "price" and "num"
                       // extras.
                       findViewById<TextView>(R.id.mTextPrice).text = "￥"+MyUtils.doubleTrans(obj.show_price)
                       findViewById<TextView>(R.id.mTextNum).text = "X"+obj.quantity
                       findViewById<TextView>(R.id.mTv_logsitics_way).text = obj.template_title

                   }

               }

                // 是否有店铺服务商
                if(bean.vendor!=null){
                    // Shows the vendor block only when the order carries a vendor, overriding the
                    // VISIBLE set in initView.
                    findViewById<ConstraintLayout>(R.id.mConstraintLayoutSupplierInfo).visibility = View.VISIBLE
                    bean?.vendor?.also {

                        Glide.with(this@RightsSpecialtyOrderDetailActivity)
                            .load(it.avatar )
                            .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                            .into(findViewById<CircleImageView>(R.id.mCircleImage))
                        // Prefers the vendor's name and falls back to nickname only when name is
                        // null or empty.
                        findViewById<TextView>(R.id.mTextCircleName).text =
                            if (it.name.isNullOrEmpty()) MyUtils.NoEmptyString(it.nickname)  else  it.name

                        findViewById<TextView>(R.id.mTextGuideType).text = MyUtils.NoEmptyString(it.role_zh)
                    }

                }else{
                    findViewById<ConstraintLayout>(R.id.mConstraintLayoutSupplierInfo).visibility = View.GONE
                }

                // remarks
                if(remarks.isNullOrEmpty()){
                    // Hides the message row when remarks is null or empty; otherwise it shows the
                    // remark text.
                    findViewById<LinearLayout>(R.id.mLinearLeaveAMessage).visibility = View.GONE
                }else{
                    findViewById<LinearLayout>(R.id.mLinearLeaveAMessage).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextLeaveAMessage).text = remarks
                }
                // can_refund or can_cancel_refund_applied
                if(can_refund == 1 || can_cancel_refund_applied == 1){
                    // When both flags are 1, can_refund wins and the label reads as a refund
                    // application; onClick relies on this exact label text to choose its action.
                    findViewById<LinearLayout>(R.id.mLinearReimburseGroup).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextRefundStatus).text = if(can_refund==1) "申请退款" else "取消退款"
                }else{
                    findViewById<LinearLayout>(R.id.mLinearReimburseGroup).visibility = View.GONE
                }
                // can_receive or can_delete
                if(can_receive == 1 || can_delete == 1){
                    // Same pattern as the refund group: can_receive wins over can_delete, and the
                    // chosen label text decides what onClick does.
                    findViewById<TextView>(R.id.mTextReceipt).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextReceipt).text = if(can_receive ==1) "确认收货" else "删除订单"
                }else{
                    findViewById<TextView>(R.id.mTextReceipt).visibility = View.GONE
                }

                val number = bean?.number
                val createdAt = bean?.created_at
                val confirmedAt = bean?.confirmed_at
                val paidAt = bean?.paid_at
                val shippedAt = bean?.shipped_at
                val orderReceivedAt = bean?.received_at
                val orderRemarks = bean?.remarks
                // Each of the order number and time rows is hidden when its value is null or empty
                // and shown with the raw string otherwise.
                if (number.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.mLinearOrderNum).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.mLinearOrderNum).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextOrderNum).text = number
                }
                if (createdAt.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.mLinearCreateTime).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.mLinearCreateTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextCreateTime).text = createdAt
                }
                if (paidAt.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.mLinearPayTime).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.mLinearPayTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextPayTime).text = paidAt
                }
                if (shippedAt.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.mLinearShippedTime).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.mLinearShippedTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextSendTime).text = shippedAt
                }
                if (orderReceivedAt.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.mLinearReceiveTime).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.mLinearReceiveTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextReceiveTime).text = orderReceivedAt
                }
                // Resets the status strip and both refund blocks before the switch, so a reload
                // after a status change starts from this base and each branch only turns on what
                // it needs.
                findViewById<LinearLayout>(R.id.mLinearStatus).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.mConstraintLayoutReimburseInfo).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(R.id.mConstraintLayoutRefundTime).visibility =
                    View.GONE
                statusEn = bean.status_en
                // A status not listed below leaves the courier section, status icon and bottom bar
                // as they were before this load.
                when (statusEn) {
                    "to_do" -> {
                        findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_appointment)

                        // With myOrderType 2 the bottom bar is left as the layout or an earlier
                        // load set it.
                        if(myOrderType!=2) {
                            findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.mTextToPay).visibility =  View.GONE
                        }
                    }
                    "to_be_paid" -> {
                        findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_wait_pay)
                        if(myOrderType!=2) {
                            findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                                View.VISIBLE
                            // Only the to_be_paid state shows the pay button; to_do shows the bar
                            // with the pay button hidden.
                            findViewById<TextView>(R.id.mTextToPay).visibility =  View.VISIBLE
                        }
                    }
                    "paid" -> {
                        findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_wait_send)
                        findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                            View.GONE
                    }
                    "shipped" -> {
                        findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_wait_receipt)
                        // Courier details are filled only when express is present; without it the
                        // courier texts and expressNumber keep their earlier values.
                        bean?.express?.run {
                            findViewById<TextView>(R.id.mTextCourierName).text =  MyUtils.NoEmptyString(type_zh)
                            findViewById<TextView>(R.id.mTextCourierOrderName).text = MyUtils.NoEmptyString(express_no)
                            expressNumber = MyUtils.NoEmptyString(express_no)
                        }
                        findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                            View.GONE
                    }
                    "received" -> {
                        findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_wait_receipt)
                        bean?.express?.run {
                            findViewById<TextView>(R.id.mTextCourierName).text =  MyUtils.NoEmptyString((type_zh))
                            findViewById<TextView>(R.id.mTextCourierOrderName).text = MyUtils.NoEmptyString(express_no)
                            expressNumber = MyUtils.NoEmptyString(express_no)
                        }
                        findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                            View.GONE
                    }
                    "completed" -> {
                        findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_finish)
                        bean?.express?.run {
                            findViewById<TextView>(R.id.mTextCourierName).text =  MyUtils.NoEmptyString(type_zh)
                            findViewById<TextView>(R.id.mTextCourierOrderName).text = MyUtils.NoEmptyString(express_no)
                            expressNumber = MyUtils.NoEmptyString(express_no)
                        }
                        findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                            View.GONE
                    }
                    "cancelled" -> {
                        findViewById<TextView>(R.id.mTextNoSendMsg).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutCourierInfo).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_appointment)
                        findViewById<LinearLayout>(R.id.mLinearBottomComment).visibility =
                            View.GONE
                    }
                    "refunding" -> {
                        // Refunding swaps the status strip for the refund-time block, and nothing
                        // in this branch changes the status icon.
                        findViewById<LinearLayout>(R.id.mLinearStatus).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutRefundTime).visibility =
                            View.VISIBLE
                        if (!bean.refund_applied_auto_passed_at.isNullOrEmpty()) {
                            // The remaining time is the auto-approval deadline minus now: a
                            // deadline 90 minutes away gives 5,400,000 ms, and the timer ticks
                            // each 1000 ms from there.
                            val enDateLong = TimeUtils.string2Millis(bean.refund_applied_auto_passed_at)
                            val toDayDateLong = TimeUtils.getNowMills()
                            if (enDateLong > toDayDateLong) {
                                // The previous timer is cancelled before the new one replaces
                                // it, so onDestroy cancels the only one running.
                                mSmsTimer?.cancel()
                                mSmsTimer = SmsCountDown(enDateLong - toDayDateLong)
                                mSmsTimer?.start()
                            } else {
                                // A deadline already passed shows a zero countdown and starts no
                                // timer; a missing deadline leaves the countdown text untouched.
                                findViewById<TextView>(R.id.mTextReimburseCountdown).text =
                                    "倒计时  00:00:00"
                            }
                        }
                    }
                    "refunded" -> {
                        // Refunded shows the approved refund amount and refund time in the refund
                        // info block.
                        findViewById<ImageView>(R.id.mImageStatus).setImageResource(R.mipmap.order_already_refund)
                        findViewById<ConstraintLayout>(R.id.mConstraintLayoutReimburseInfo).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.mTextReimburseMoney).text =
                            "￥" + MyUtils.doubleTrans(
                                bean.refund_audited_amount
                            )
                        findViewById<TextView>(R.id.mTextReimburseTime).text =
                            MyUtils.NoEmptyString(bean.refunded_at).toString()
                    }
                }
                // Runs after the switch and reuses the refund info block, relabelling its two rows
                // as refund status and rejection reason when refund_audited_status is 3, whatever
                // status_en is.
                if(bean.refund_audited_status == 3){
                    findViewById<ConstraintLayout>(R.id.mConstraintLayoutReimburseInfo).visibility =
                        View.VISIBLE

                    findViewById<TextView>(R.id.mTextReimburseHint).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextReimburseMoneyTitle).text =
                        "退款状态"
                    findViewById<TextView>(R.id.mTextReimburseMoney).text =
                        MyUtils.NoEmptyString(bean.refund_audited_status_zh).toString()

                    findViewById<TextView>(R.id.mTextReimburseTimeTitle).text =
                        "驳回原因"
                    findViewById<TextView>(R.id.mTextReimburseTime).text =
                        MyUtils.NoEmptyString(bean.refund_audited_opinion).toString()
                }
                // Shows the raw remarks here as well, including null, unlike the message row above
                // which is hidden for empty remarks.
                findViewById<TextView>(R.id.mTv_comment).text = orderRemarks
                // A freight of exactly 0.0 shows the free-shipping label; otherwise the fee is
                // formatted to two decimals, so 5.0 becomes "￥5.00".
                if(bean.freight_amount == 0.0){
                    findViewById<TextView>(R.id.mTv_logsitics_money)?.text="包邮"
                }else{
                    val shippingMoney = String.format("%.2f",bean.freight_amount)
                    findViewById<TextView>(R.id.mTv_logsitics_money)?.text= "￥$shippingMoney"
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Copies expressNumber to the system clipboard and reports success even when it is
            // empty.
            R.id.mTextCopy -> {
                //将文本内容放到系统剪贴板里。
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("Label", expressNumber))
                showSuccess("复制成功!")
            }
            R.id.mTextLinkPhone -> {
                if (supplierPhone.isNotEmpty()) {
                    MyUtils.callPhone(supplierPhone)
                } else {
                    showError("暂未获取联系方式")
                }
            }
            R.id.mTextCancelOrder -> {
                cancelOrder()
            }
            R.id.mTextReceipt -> {
                // Chooses the action by comparing the button's current text with the label
                // initData set, so the two strings must stay identical.
                if (findViewById<TextView>(R.id.mTextReceipt).text == "确认收货") {
                    confirmReceived()
                } else {
                    deleteOrder()
                }
            }
            R.id.mLinearReimburse -> {
                // Same label check; applying opens RefundActivity with RequestCode so a ResultCode
                // reply reloads this screen, while the other label cancels the refund.
                if (findViewById<TextView>(R.id.mTextRefundStatus).text == "申请退款") {
                    startActivityForResult(
                        Intent(this@RightsSpecialtyOrderDetailActivity,
                        RefundActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("coverImage", coverImage)
                            .putExtra("totalAmount", amount)
                            .putExtra("type", type)
                            .putExtra(
                            "title",
                            findViewById<TextView>(R.id.mTextContentTitle).text.toString()
                        )
                        .putExtra("price", findViewById<TextView>(R.id.mTextPrice).text.toString())
                        .putExtra(
                            "num",
                            findViewById<TextView>(R.id.mTextNum).text.toString()
                        )
                        .putExtra("content","")
                        , RequestCode
                    )
                } else {
                    cancelRefund()
                }
            }
            R.id.mTextToPay->{
                // Forwards this screen's own "fromType" extra, defaulting to 7, and sends amount
                // without freight as the price.
                startActivity(
                    Intent(this, PayTypeActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("price", amount)
                        .putExtra("isRightsShop",true).putExtra("fromType",intent.getIntExtra("fromType",7) )
                )
            }
        }
    }

    /**
     * After the user confirms, calls confirmReceived and reloads so the status and buttons reflect
     * the received state.
     */
    private fun confirmReceived() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this@RightsSpecialtyOrderDetailActivity,
                "是否确认收货？",
                "",
                ""
            ).callBack {
                runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).confirmReceived(orderId)) {
                    showSuccess("确认收货成功")
                    initData()
                }
            }
        ).show()
    }

    /**
     * After confirmation and a successful delete, waits 2000 ms after the success message, then
     * returns ResultCodeToSpe to the caller and closes.
     */
    private fun deleteOrder() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this@RightsSpecialtyOrderDetailActivity,
                "确认删除订单？",
                "",
                ""
            ).callBack {
                runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).deleteOrder(orderId)) {
                    showSuccess("订单删除成功")
                    Handler().postDelayed({
                        setResult(ResultCodeToSpe);
                        finish()
                    },2000)
                }
            }
        ).show()
    }

    /**
     * After confirmation, cancels the pending refund and reloads so the refund group and status
     * update.
     */
    private fun cancelRefund() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this@RightsSpecialtyOrderDetailActivity,
                "确认取消退款？",
                "",
                ""
            ).callBack {
                runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).cancelRefund(orderId)) {
                    showSuccess("取消退款成功")
                    initData()
                }
            }
        ).show()
    }

    /**
     * The dialog wording depends on statusEn from the last load, so it reflects whatever status
     * was fetched most recently.
     */
    private fun cancelOrder() {
        val isAppointment = statusEn == "to_do"
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this@RightsSpecialtyOrderDetailActivity,
                "是否确认取消" + (if (isAppointment) "预约" else "订单") + "？",
                "",
                ""
            ).callBack {
                // On success the screen leaves through onBackPressed without reloading and without
                // setting a result.
                runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).cancelOrder(orderId)) {
                    onBackPressed()
                }
            }
        ).show()
    }

    // Counts down until the refund application is auto-approved, then reloads the order
    private inner class SmsCountDown(time: Long) : CountDownTimer(time, 1000L) {
        /**
         * Called each second with the time left, which MyUtils.timeFormat turns into the countdown
         * text.
         */
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.mTextReimburseCountdown).text =
                "倒计时 " + MyUtils.timeFormat(millisUntilFinished)
        }

        /**
         * Reloading may start a fresh timer if the order is still refunding and the deadline is
         * still ahead.
         */
        override fun onFinish() {
            initData()
        }
    }

    /**
     * Cancels the running countdown so no further tick or reload touches this activity's views
     * after it is destroyed.
     */
    override fun onDestroy() {
        mSmsTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Reloads only when the reply comes from the refund screen launched with RequestCode and
     * carries ResultCode; other results change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==RequestCode && resultCode == ResultCode){
            initData()
        }
    }

    /**
     * Layout inflated by BaseActivity; every view id used above must exist in it.
     */
    override fun getContentId(): Int = R.layout.activity_specialty_order_detail


}
