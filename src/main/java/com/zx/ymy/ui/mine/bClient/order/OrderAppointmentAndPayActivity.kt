/*
 * Shows the detail of one order or appointment, fetched by the id passed in the intent. It
 * switches the bottom action bar by order status and lays out the product section by resource
 * type. A single load routine fills the views and the fields that the click handlers later read:
 * amount, statusEn and phone. That routine runs again when a payment-success broadcast arrives or
 * the payment countdown ends, so every pass must reset what an earlier pass set. Cancelling,
 * paying or the countdown ending sets a refresh flag, and back navigation then returns RESULT_OK
 * to the caller. The receiver registered at creation and the countdown are both released in
 * onDestroy.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.annotation.SuppressLint
import android.app.Activity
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
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.OrderStandardChildAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.AuthorDetail
import com.zx.ymy.entity.OrderChildRoom
import com.zx.ymy.entity.OrderProductRoom
import com.zx.ymy.entity.OrderProductStandard
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.util.MyUtils
import de.hdodenhof.circleimageview.CircleImageView

/**
 * B端客户预约单页面
 */
class OrderAppointmentAndPayActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "id" extra, which defaults to 0. It is sent to the detail and cancel requests
     * and passed to PayTypeActivity.
     */
    private var orderId: Int = 0//订单id
    /**
     * Filled only by setAuthorInfo from the author's mobile. While it is null or empty, tapping
     * mTextLinkTA does nothing.
     */
    private var phone: String? = ""//联系人电话

    /**
     * Total from the most recent detail load, forwarded as the "price" extra to PayTypeActivity.
     * It stays 0.0 until a load succeeds.
     */
    private var amount: Double = 0.0
    private var status: Int = -1
    /**
     * Picks the cancel dialog wording: "to_do" asks about the appointment, and any other value
     * asks about the order.
     */
    private var statusEn: String = ""
    /**
     * Set by a successful cancel, a payment-success broadcast and the end of the countdown. It is
     * read only in onBackPressed.
     */
    private var isRefreshOrderList: Boolean = false// 是否需要刷新上个页面列表

    /**
     * From the "myOrderType" extra. A value of 1 shows status-dependent actions and 2 hides the
     * bottom bar. Any other value, such as the default 0, leaves the bar as the layout declares
     * it.
     */
    private var myOrderType: Int = 0

    override fun getContentId(): Int {
        return R.layout.activity_order_appointment_and_pay
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * The receiver is registered here and unregistered in onDestroy, so the two calls stay paired.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()

        // Must run before initData, because it copies the orderId and myOrderType extras that
        // initData reads.
        initView()
        initData()
    }

    private fun initView() {
        orderId = intent.getIntExtra("id", 0)
        myOrderType = intent.getIntExtra("myOrderType", 0)

        ImmersionBar(R.color.colorF8F8F8)
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.colorF8F8F8)

        findViewById<TextView>(R.id.mTextLinkTA).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCancelOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextToPay).setOnClickListener(this)
    }

    private fun initData() {
        // The success callback redraws every view it touches on each call, including reloads from
        // the broadcast and the countdown. A view hidden by an earlier pass reappears only if the
        // new branch sets it VISIBLE again.
        runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(orderId), {
            if (it != null) {
                findViewById<TextView>(R.id.mTextTitle).text = it.title
                findViewById<TextView>(R.id.mTextTitleName).text = it.title
                findViewById<TextView>(R.id.mTextStatus).text = it.status_zh
                findViewById<TextView>(R.id.mTextOrderNumber).text = "订单号：${it.number}"
                findViewById<TextView>(R.id.mTextCost).text = "${MyUtils.doubleTrans(it.amount)}"
                this.amount = it.amount
                this.status = it.status
                this.statusEn = it.status_en
                // Hiding the pay time and cancelling the old timer before branching keeps a reload
                // from leaving a stale countdown running. Only a to_be_paid order with a future
                // close time turns the countdown back on.
                findViewById<TextView>(R.id.mTextPayTime).visibility = View.GONE
                mSmsTimer?.cancel()
                mSmsTimer = null

                // With myOrderType 1, "completed" changes nothing and keeps whatever bottom-bar
                // state the layout or an earlier pass left.
                if (myOrderType == 1) {
                    if (it.status_en == "to_do") {//待处理
                        findViewById<LinearLayout>(R.id.mLinearBottom).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextWaitSure).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextWaitSure).text = it.status_zh_desc
                        findViewById<TextView>(R.id.mTextToPay).visibility = View.GONE
                        findViewById<TextView>(R.id.mTextCancelOrder).text = "取消预约"
                        findViewById<TextView>(R.id.mTextCancelOrder).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))

                    } else if (it.status_en == "to_be_paid") {//待付款
                        findViewById<LinearLayout>(R.id.mLinearBottom).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextToPay).visibility = View.VISIBLE
                        if (it.auto_close_time.isNotEmpty()) {
                            // The remaining time is close time minus now. For example, a close
                            // time 15 minutes ahead gives 900000 ms for the timer.
                            val timeMill = TimeUtils.string2Millis(it.auto_close_time)
                            val nowMill = TimeUtils.getNowMills()
                            if (timeMill > nowMill) {
                                findViewById<TextView>(R.id.mTextPayTime).visibility = View.VISIBLE
                                // Counts down the time left until auto_close_time; it starts only
                                // when that time is still in the future, so an expired or empty
                                // close time leaves mTextPayTime hidden. The previous timer is
                                // cancelled on every load, so only one runs at a time.
                                mSmsTimer = SmsCountDown(timeMill - nowMill)
                                mSmsTimer?.start()
                            }
                        }

                    } else if (it.status_en == "paid") {//待执行
                        findViewById<LinearLayout>(R.id.mLinearBottom).visibility = View.GONE

                    } else if (it.status_en == "cancelled") {//已取消
                        findViewById<LinearLayout>(R.id.mLinearBottom).visibility = View.GONE

                    } else if (it.status_en == "completed") {//已完成

                    } else if (it.status_en == "refunded") {//已退款
                        findViewById<LinearLayout>(R.id.mLinearBottom).visibility = View.GONE

                    }
                } else if (myOrderType == 2) {
                    findViewById<LinearLayout>(R.id.mLinearBottom).visibility = View.GONE

                }

                // The product arrives without a concrete type. Each branch serializes it back to
                // JSON and parses that into the class it needs.
                val product = it.product
                if (product != null) {
                    // Hotel, homestay and tour types show a list instead of the single-item block.
                    // The tour check comes first inside, because tours use a different product
                    // class.
                    if (it.type == Constant.resTypeMap["酒店"] ||
                            it.type == Constant.resTypeMap["民宿"] ||
                            Constant.tourArray.contains(it.type)) {//住宿/旅行团
                        findViewById<LinearLayout>(R.id.mLinearItem).visibility = View.GONE
                        val productMsg = findViewById<RecyclerView>(R.id.mRecycleViewItem)
                        productMsg.layoutManager = LinearLayoutManager(this)
                        if (Constant.tourArray.contains(it.type)) {
                            val productTour = GsonUtils.fromJson(GsonUtils.toJson(product), OrderProductStandard::class.java)
                            val childRoomList = productTour.child
                            if (!childRoomList.isNullOrEmpty()) {
                                // Every child row gets the product-level quantity as a string. For
                                // example, a tour quantity of 3 puts "3" on every row.
                                childRoomList.forEach {
                                    it.quantity = productTour.quantity.toString()
                                }
                                // The adapter also receives the product's total amount, separate
                                // from the child rows.
                                val mAdapter = OrderStandardChildAdapter(R.layout.item_order_detail_child, productTour.amount)
                                findViewById<RecyclerView>(R.id.mRecycleViewItem).adapter = mAdapter
                                mAdapter.setNewData(childRoomList)
                            }

                            setAuthorInfo(productTour.author)

                        } else {
                            val productRoom = GsonUtils.fromJson(GsonUtils.toJson(product), OrderProductRoom::class.java)
                            val childRoomList = productRoom.child
                            if (!childRoomList.isNullOrEmpty()) {
                                // No quantities are copied here, so each row shows its own
                                // quantity1 and quantity2.
                                val mAdapter = OrderChildItemAdapter(R.layout.item_order_detail_child)
                                findViewById<RecyclerView>(R.id.mRecycleViewItem).adapter = mAdapter
                                mAdapter.setNewData(childRoomList)
                            }

                            setAuthorInfo(productRoom.author)
                        }

                    } else if (it.type == Constant.resTypeMap["景点"] ||
                            it.type == Constant.resTypeMap["餐饮"] ||
                            it.type == Constant.resTypeMap["特色"] ||
                            it.type == Constant.resTypeMap["特产"]) {//单个资源
                        // Single-resource types show the fixed item block and hide the list. A 特色
                        // order sets only the author, because no text fields are filled for it.
                        findViewById<LinearLayout>(R.id.mLinearItem).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.mRecycleViewItem).visibility = View.GONE

                        val productRoom = GsonUtils.fromJson(GsonUtils.toJson(product), OrderProductRoom::class.java)
                        setAuthorInfo(productRoom.author)
                        if (it.type == Constant.resTypeMap["景点"]) {
                            findViewById<TextView>(R.id.mTextRoomType).text = "下单时间"
                            findViewById<TextView>(R.id.mTextPriceName).text = "景点价格"
                            // Keeps the text before the first space of created_at. For example, "A
                            // B" shows "A", and an empty created_at shows empty text.
                            findViewById<TextView>(R.id.mTextRoomInfo).text = if (it.created_at.isEmpty()) "" else it.created_at.split(" ")[0]
                            // Shows the unit amount followed by "*" and the quantity. For example,
                            // a quantity of 2 ends the text with "*2".
                            findViewById<TextView>(R.id.mTextPrice).text = "￥${MyUtils.doubleTrans(productRoom.amount)}*${productRoom.quantity}"

                        } else if (it.type == Constant.resTypeMap["餐饮"]) {
                            findViewById<TextView>(R.id.mTextRoomType).text = "下单时间"
                            findViewById<TextView>(R.id.mTextPriceName).text = "用餐价格"
                            findViewById<TextView>(R.id.mTextRoomInfo).text = if (it.created_at.isEmpty()) "" else it.created_at.split(" ")[0]
                            findViewById<TextView>(R.id.mTextPrice).text = "￥${MyUtils.doubleTrans(productRoom.amount)}*${productRoom.quantity}"

                        } else if (it.type == Constant.resTypeMap["特产"]) {
                            //联系人
                            findViewById<LinearLayout>(R.id.mLinearLinkInfo).visibility = View.VISIBLE
                            // The contact block is made visible only for 特产 orders. Other types
                            // leave it as the layout declares it.
                            findViewById<TextView>(R.id.mTextLinkName).text = it.contact
                            findViewById<TextView>(R.id.mTextLinkPhone).text = it.contact_phone
                            findViewById<TextView>(R.id.mTextLinkAddress).text = it.contact_address

                            findViewById<TextView>(R.id.mTextRoomType).text = "下单时间"
                            findViewById<TextView>(R.id.mTextPriceName).text = "特产资源价格"
                            findViewById<TextView>(R.id.mTextRoomInfo).text = if (it.created_at.isEmpty()) "" else it.created_at.split(" ")[0]
                            findViewById<TextView>(R.id.mTextPrice).text = "￥${MyUtils.doubleTrans(productRoom.amount)}*${productRoom.quantity}"

                        }
                    } else if (it.type == "plan") {//旅行计划
                        // A plan hides the author and single-item blocks, and reads the product as
                        // a JSON array of resources.
                        findViewById<LinearLayout>(R.id.mLinearAuthorInfo).visibility = View.GONE
                        findViewById<View>(R.id.mLinearViewLine).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.mLinearItem).visibility = View.GONE

                        val productMsg = findViewById<RecyclerView>(R.id.mRecycleViewItem)
                        productMsg.layoutManager = LinearLayoutManager(this)
                        val mPlanResAdapter = OrderPlanItemResAdapter(R.layout.item_order_detail_plan_res)
                        findViewById<RecyclerView>(R.id.mRecycleViewItem).adapter = mPlanResAdapter
                        // A null or empty result leaves the adapter without data, so the list
                        // shows no rows.
                        val resList = MyUtils.JsonToArrayList(GsonUtils.toJson(product), OrderProductRoom::class.java)
                        if (!resList.isNullOrEmpty()) {
                            mPlanResAdapter.setNewData(resList)
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads the avatar with a placeholder and shows the nickname through NoEmptyString. It also
     * stores the mobile number for the call button. A null author leaves the earlier views and
     * phone unchanged.
     */
    @SuppressLint("SetTextI18n")
    private fun setAuthorInfo(authorInfo: AuthorDetail?) {
        if (authorInfo != null) {
            Glide.with(this)
                .load(authorInfo.avatar)
                .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                .into(findViewById<CircleImageView>(R.id.mCircleImage))
            findViewById<TextView>(R.id.mTextNickName).text = MyUtils.NoEmptyString(authorInfo.nickname)
            phone = authorInfo.mobile
        }
    }

    //预约单Adapter
    private inner class OrderChildItemAdapter(layoutResId: Int) : BaseQuickAdapter<OrderChildRoom, BaseViewHolder>(layoutResId) {
        /**
         * The row reads as title;area;breakfast, and missing breakfast shows 不含早. The price reads
         * as price*quantity1*quantity2. Any type other than hotel gets the homestay price label.
         */
        override fun convert(helper: BaseViewHolder?, item: OrderChildRoom?) {
            if (helper != null && item != null) {
                helper.setText(R.id.mTextRoomInfo, "${item.title};${MyUtils.NoEmptyString(item.builtuparea)};${(if (item.breakfast.isNullOrEmpty()) "不含早" else item.breakfast)}")
                        ?.setText(R.id.mTextPrice, "￥${MyUtils.doubleTrans(item.price)}*${item.quantity1}*${item.quantity2}")
                if (item.type == Constant.resTypeMap["酒店"] ) {
                    helper.setText(R.id.mTextPriceName,"酒店价格")
                }else{
                    helper.setText(R.id.mTextPriceName,"民宿价格")
                }

            }
        }
    }

    //旅行计划-资源 Adapter
    private inner class OrderPlanItemResAdapter(layoutResId: Int) : BaseQuickAdapter<OrderProductRoom, BaseViewHolder>(layoutResId) {
        /**
         * Each plan resource is bound here. Hotels and homestays get a nested room list, while
         * every other type shows unit price times quantity. For example, price 80.0 and quantity 3
         * give a total of doubleTrans(240.0).
         */
        override fun convert(helper: BaseViewHolder?, item: OrderProductRoom?) {
            if (helper != null && item != null) {
                val mRecycleViewResRoom = helper.getView<RecyclerView>(R.id.mRecycleViewResRoom)
                val mLinearCostOfNum = helper.getView<LinearLayout>(R.id.mLinearCostOfNum)
                helper.setText(R.id.mTextTitleName, item.title)

                if (item.type == Constant.resTypeMap["酒店"] || item.type == Constant.resTypeMap["民宿"]) {//住宿
                    mRecycleViewResRoom.visibility = View.VISIBLE
                    mLinearCostOfNum.visibility = View.GONE

                    val childRoomList = item.child
                    if (!childRoomList.isNullOrEmpty()) {
                        // A new layout manager and child adapter are built on every bind, so a
                        // recycled row never keeps the previous resource's rooms.
                        mRecycleViewResRoom.layoutManager = LinearLayoutManager(mContext)
                        val mAdapter = OrderPlanItemResChildAdapter(R.layout.item_order_detail_plan_res_child)
                        mRecycleViewResRoom.adapter = mAdapter
                        mAdapter.setNewData(childRoomList)
                    }

                } else {// 单个资源
                    mRecycleViewResRoom.visibility = View.GONE
                    mLinearCostOfNum.visibility = View.VISIBLE
                    helper.setText(R.id.mTextCostOfNum, "￥${MyUtils.doubleTrans(item.price)} x${item.quantity}人")
                            .setText(R.id.mTextCost, "￥${MyUtils.doubleTrans(item.price * item.quantity)}")
                }
            }
        }
    }

    //旅行计划-资源 ChildAdapter
    private inner class OrderPlanItemResChildAdapter(layoutResId: Int) : BaseQuickAdapter<OrderChildRoom, BaseViewHolder>(layoutResId) {
        /**
         * The total is computed from strings: an empty price counts as 0.0, and an empty quantity1
         * or quantity2 counts as 1. For example, price "100", quantity1 "2" and quantity2 "3" give
         * 600.0. With quantity2 empty, the same values give 200.0.
         */
        override fun convert(helper: BaseViewHolder?, item: OrderChildRoom?) {
            if (helper != null && item != null) {
                helper.setText(R.id.mTextRoomName, item.title)
                        .setText(R.id.mTextRoomContent, "入住：${MyUtils.NoEmptyString(item.check_in_date)}   离店：${MyUtils.NoEmptyString(item.departure_date)}")
                        .setText(R.id.mTextRoomInfo, "${item.title} ${MyUtils.NoEmptyString(item.bed_type)} ${MyUtils.NoEmptyString(item.builtuparea)} ${(if (item.breakfast.isNullOrEmpty()) "不含早" else item.breakfast)}")
                        .setText(R.id.mTextCostOfNum, "￥${MyUtils.doubleTrans(item.price)} x${item.quantity1}间x${item.quantity2}晚")
                        .setText(R.id.mTextCost, "￥${MyUtils.doubleTrans((if (item.price.isNullOrEmpty()) 0.0 else item.price!!.toDouble()) * (if (item.quantity1.isNullOrEmpty()) 1 else item.quantity1!!.toInt()) * (if (item.quantity2.isNullOrEmpty()) 1 else item.quantity2!!.toInt()))}")
            }
        }
    }

    //点击事件
    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and is ignored.
        when (v?.id) {
            R.id.mTextLinkTA -> {
                if (!phone.isNullOrEmpty()) {
                    MyUtils.callPhone(phone)
                }
            }
            R.id.mTextCancelOrder -> {
                cancelOrder()
            }
            // Payment opens in PayTypeActivity with fromType 5. This screen does not wait for a
            // result and learns of success only through the "action.pay.succeed" broadcast.
            R.id.mTextToPay -> {
                startActivity(Intent(this, PayTypeActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("price", amount)
                        .putExtra("fromType", 5))

            }
        }
    }

    /**
     * 取消预约或订单
     */
    private fun cancelOrder() {
        // The request is sent only after the user confirms. On success, the refresh flag is set
        // before onBackPressed, so the caller gets RESULT_OK.
        XPopup.Builder(this).asCustom(CenterSureDialog(this, "是否确认取消${if (statusEn == "to_do") "预约" else "订单"}？", "", "")
                .callBack {
                    runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).cancelOrder(orderId), {
                        isRefreshOrderList = true
                        onBackPressed()
                    })
                }).show()
    }

    /**
     * When the flag is set, RESULT_OK is recorded and finish is called. Either way, the flow then
     * continues to super.onBackPressed.
     */
    override fun onBackPressed() {
        if (isRefreshOrderList) {//刷新列表
            setResult(Activity.RESULT_OK)
            finish()
        }
        super.onBackPressed()
    }

    //注册支付广播
    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    /**
     * The receiver is kept in a field so that onDestroy can unregister the same instance.
     */
    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter("action.pay.succeed")
        registerReceiver(myBroadcastReceiver, intentFilter)
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        /**
         * Any non-null intent that matches the filter marks the list for refresh and reloads the
         * detail. The reload redraws the status and bottom bar, for example when to_be_paid
         * becomes paid.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                isRefreshOrderList = true
                initData()
            }
        }
    }

    /**
     * Unregistering and cancelling here ensure that neither the receiver nor the countdown calls
     * initData after the activity is gone.
     */
    override fun onDestroy() {
        myBroadcastReceiver?.let { unregisterReceiver(it) }

        mSmsTimer?.cancel()
        super.onDestroy()
    }

    //支付倒计时器
    private var mSmsTimer: CountDownTimer? = null

    /**
     * Ticks once per second over the remaining payment window. When the window ends, it reloads
     * the detail to show the server's state and marks the list for refresh.
     */
    private inner class SmsCountDown(time: Long) : CountDownTimer(time, 1000) {
        override fun onFinish() {
            initData()

            isRefreshOrderList = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Each tick overwrites the prompt with the time left, formatted by
            // MyUtils.formatMillis.
            findViewById<TextView>(R.id.mTextPayTime).text = "请在${MyUtils.formatMillis(millisUntilFinished)}内完成支付"
        }

    }
}
