/*
 * Shows the detail of one guide appointment order, fetched by id, and lets the buyer cancel it or
 * go on to payment. onContentCreate registers a receiver for "action.pay.succeed", reads the
 * intent extras in initView, then calls initData, which fetches the order and fills the views. For
 * a pending order whose auto-close time is still ahead, a countdown shows the time left and
 * reloads the data when it ends. Cancelling, a payment broadcast or the countdown ending each set
 * isRefreshOrderList. onBackPressed turns that flag into RESULT_OK for the caller. onDestroy
 * unregisters the receiver and cancels the timer.
 */
package com.zx.ymy.ui.mine.bClient.order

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
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.AppointmentGuide
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.util.MyUtils

class OrderAppointmentGuideActivity : BaseActivity(), View.OnClickListener {

    override fun getToolbar(): Toolbar? =
        findViewById<Toolbar>(R.id.toolbar)

    /**
     * Set once the order has changed here, so the caller can reload its list. It is reported
     * through onBackPressed.
     */
    var isRefreshOrderList = false
    /**
     * Order id used for the detail request, for the cancel request and as the orderId extra for
     * payment.
     */
    var id = 0
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    /**
     * Read from the intent and defaults to 0. Value 1 allows the bottom bar for pending orders,
     * and value 2 always hides it.
     */
    private var myOrderType = 0
    private var status = 0
    /**
     * Kept from the last detail load and passed as the price extra to PayTypeActivity.
     */
    private var amount = 0.00
    /**
     * Holds only the most recently started countdown, so it can be cancelled on reload or destroy.
     */
    private var mSmsTimer: SmsCountDown? = null

    // Counts down the time left to pay before the order closes automatically
    private inner class SmsCountDown internal constructor(time: Long) :
        CountDownTimer(time, 1000) {

        /**
         * At the deadline the order state may have changed, so the detail is fetched again and the
         * list is flagged as stale.
         */
        override fun onFinish() {
            initData()
            isRefreshOrderList = true
        }

        /**
         * Called about once a second, since the timer is built with a 1000 ms interval.
         */
        override fun onTick(millisUntilFinished: Long) {
            val mTextPayTime = findViewById(R.id.mTextPayTime) as TextView
            mTextPayTime.text = "请在${MyUtils.formatMillis(millisUntilFinished)}内完成支付"
        }
    }

    override fun getContentId(): Int =
        R.layout.activity_order_appointment_guide

    /**
     * The receiver is registered first so that a payment broadcast arriving during the first load
     * is not missed.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
    }

    private fun initView() {
        // Defaults to 0 when the extra is absent.
        id = intent.getIntExtra("id", 0)
        myOrderType = intent.getIntExtra("myOrderType", 0)
        ImmersionBar(R.color.colorF8F8F8)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.background = ContextCompat.getDrawable(
            this,
            R.color.colorF8F8F8
        )

        findViewById<TextView>(R.id.mTextCancelOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextToPay).setOnClickListener(this)
    }

    private fun initData() {
        runRxLoading(
            NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(id)) {
            if (it != null) {

                findViewById<TextView>(R.id.mTextTitle).run {
                    text = it.title
                }

                findViewById<TextView>(R.id.mTextGuideTitle).run {
                    text = it.title
                }

                findViewById<TextView>(R.id.mTextPayState).run {
                    text = it.status_zh
                }

                findViewById<TextView>(R.id.mTextOrderNumber).run {
                    text = "订单号：" + it.number
                }


                findViewById<TextView>(R.id.mTextTotal).run {
                    text = MyUtils.doubleTrans(it.amount).toString()
                }

                amount = it.amount
                status = it.status

                // Hidden by default and shown again only when a countdown is started below. This
                // keeps stale text from a previous load from showing.
                findViewById<TextView>(R.id.mTextPayTime).run {
                    visibility = View.GONE
                }

                if (myOrderType == 1) {
                    when (it.status) {
                        // Status 1 shows the bottom bar with the cancel and pay buttons.
                        1 -> {
                            findViewById<LinearLayout>(R.id.mLinearBottom).run {
                                visibility = View.VISIBLE
                            }
                            if (it.auto_close_time.isNotEmpty()) {
                                // For example, a close time 15 minutes ahead gives time -
                                // currentTime = 900000 ms, so the countdown runs for 15 minutes.
                                val time = TimeUtils.string2Millis(it.auto_close_time)
                                val currentTime = TimeUtils.getNowMills()
                                // If the deadline has already passed, the pay-time text stays
                                // hidden and no timer is created.
                                if (time > currentTime) {
                                    findViewById<TextView>(R.id.mTextPayTime).run {
                                        visibility = View.VISIBLE
                                    }
                                    // Each reload of status 1 cancels the previous timer
                                    // before creating a new one.
                                    mSmsTimer?.cancel()
                                    mSmsTimer = SmsCountDown(time - currentTime)
                                    mSmsTimer?.start()
                                }
                            }
                        }
                        // Statuses 2 and 99 hide the bottom bar. Any other status leaves its
                        // visibility unchanged.
                        2, 99 -> {
                            findViewById<LinearLayout>(R.id.mLinearBottom).run {
                                visibility = View.GONE
                            }
                        }
                        else -> {
                        }
                    }
                } else if (myOrderType == 2) {
                    findViewById<LinearLayout>(R.id.mLinearBottom).run {
                        visibility = View.GONE
                    }
                }

                if (it.product != null) {
                    // The product field is serialized and parsed again to convert it into an
                    // AppointmentGuide.
                    val appointmentGuide =
                        GsonUtils.fromJson(GsonUtils.toJson(it.product), AppointmentGuide::class.java)
                    if (appointmentGuide != null) {
                        // The travel-date text is set only when both dates are present. Otherwise
                        // it keeps its layout value.
                        if (appointmentGuide.start_date.isNullOrEmpty() || appointmentGuide.end_date.isNullOrEmpty()) run {
                        } else {
                            // A year-month-day string splits into three parts, with the month at
                            // index 1 and the day at index 2. The text reads month月day日-month月day日
                            // followed by last_days天.
                            val startDate = appointmentGuide.start_date.split("-")
                            val endDate = appointmentGuide.end_date.split("-")
                            findViewById<TextView>(R.id.mTextTravelDate).run {
                                text =
                                    "${startDate[1]}月${startDate[2]}日-${endDate[1]}月${endDate[2]}日 ${appointmentGuide.last_days}天"
                            }
                        }

                        findViewById<TextView>(R.id.mTextGuidePrice).run {
                            // Shown as the daily price times the quantity, with the price
                            // formatted by doubleTrans.
                            text = "￥${MyUtils.doubleTrans(appointmentGuide.price)}/天*${appointmentGuide.quantity}"
                        }

                        // When there is no author, the phone, nickname, sex and service-area
                        // fields keep their previous text.
                        appointmentGuide.author?.run {
                            findViewById<TextView>(R.id.mTextPhone).run {
                                text = MyUtils.PhoneNumberFourCenter(mobile)
                            }

                            findViewById<TextView>(R.id.mTextGuideNickName).run {
                                text = nickname
                            }

                            findViewById<TextView>(R.id.mTextSex).run {
                                text = sex_zh
                            }

                            findViewById<TextView>(R.id.mTextServiceArea).run {
                                text = service_area
                            }
                        }
                    }


                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextCancelOrder -> {
                cancelOrder()
            }
            R.id.mTextToPay -> {
                // fromType 5 is sent along with the amount and order id, so PayTypeActivity
                // receives all three.
                startActivity(
                    Intent(
                        this,
                        PayTypeActivity::class.java
                    ).putExtra("price", amount).putExtra("fromType", 5).putExtra("orderId", id)
                )
            }
            else -> {
            }
        }
    }

    /**
     * Asks for confirmation first. The cancel request is sent only from the dialog's callBack.
     */
    private fun cancelOrder() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this,
                "取消后，将无法享受该服务，是否确认取消订单？",
                "我再想想",
                "确定取消"
            ).callBack {
                runRxLoading(
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                        .cancelOrder(id)
                ) {
                    // After a successful cancel, the list is flagged for refresh before leaving
                    // the screen.
                    isRefreshOrderList = true
                    onBackPressed()
                }
            }
        ).show()
    }

    override fun onBackPressed() {
        // RESULT_OK is set only when the order changed on this screen.
        if (isRefreshOrderList) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        super.onBackPressed()
    }

    /**
     * The receiver stays registered until onDestroy.
     */
    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction("action.pay.succeed")
        registerReceiver(myBroadcastReceiver, filter)
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent is ignored. Any received pay-success broadcast reloads the detail and
            // flags the list.
            intent?.run {
                isRefreshOrderList = true
                initData()
            }
        }
    }

    override fun onDestroy() {
        myBroadcastReceiver?.run {
            unregisterReceiver(this)
        }
        // Only the last timer is still running; earlier ones were cancelled on reload.
        mSmsTimer?.cancel()
        super.onDestroy()
    }
}
