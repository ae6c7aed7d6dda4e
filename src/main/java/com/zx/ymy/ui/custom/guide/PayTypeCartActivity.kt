/*
 * Runs a cashier screen for paying the orders whose ids, total price and origin arrive in the
 * launching intent. Tapping a row stores a payment type (1, 2 or 3) and moves the tick icon. The
 * pay button asks the server for payment data for the first order and hands it to the matching
 * payment SDK. Every SDK success path ends in notifyPaySuccess, which asks the server to confirm
 * and then opens the success screen or shows a notice. A broadcast receiver, registered at
 * creation and unregistered in onDestroy, feeds a WeChat success broadcast into the same
 * confirmation path.
 */
package com.zx.ymy.ui.custom.guide

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.GsonUtils
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.OrderPaySucceedActivity
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.alipay.Alipay
import com.zx.ymy.util.weixin.WXPay
import io.reactivex.Observable

import java.util.ArrayList

class PayTypeCartActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in initView to the first entry of orderIds, or 0 when that list is empty; only this one
     * id is sent to the direct pay and notify calls.
     */
    private var orderId = 0
    private var price = 0.0
    private var fromType = 0
    /**
     * Assigned in initView from the "orderIds" intent extra, so the launching intent must carry
     * that list; the cancel button reads it.
     */
    private lateinit var orderIds: ArrayList<Int>

    override fun getContentId() = R.layout.activity_guide_cashier_desk

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * The receiver is registered first and the views and extras are read before any click can
     * arrive.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.colorF8F8F8)
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.colorF8F8F8)
        findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.guide_cashier_desk)
        findViewById<TextView>(R.id.mTextCancelOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextToPay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearZFB).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearWX).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearYL).setOnClickListener(this)
        orderIds = intent.getIntegerArrayListExtra("orderIds")
        // For example, orderIds [12, 15] gives orderId 12, while an empty list gives 0.
        orderId = orderIds.firstOrNull() ?: 0
        price = intent.getDoubleExtra("price", 0.0)
        fromType = intent.getIntExtra("fromType", 0)
        findViewById<TextView>(R.id.mTextToPay).text = "立即支付 ${MyUtils.doubleTrans(price)}元"
    }

    /**
     * Starts at 1, so pressing pay without picking a row goes to aliPay; it is also passed on as
     * the payType extra of the success screen.
     */
    private var type = 1

    /**
     * Cancel uses concatMap, so the requests run one after another in list order. takeLast(1)
     * passes on only the final response, so finish runs once, after the run ends.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mLinearZFB -> {
                type = 1
                selectType()
            }
            com.zx.zsh.R.id.mLinearWX -> {
                type = 2
                selectType()
            }
            com.zx.zsh.R.id.mLinearYL -> {
                type = 3
                selectType()
            }
            com.zx.zsh.R.id.mTextToPay -> {
                // Pays with the method from the last row tapped.
                when (type) {
                    1 -> {
                        aliPay()
                    }
                    2 -> {
                        wxPay()
                    }
                    3 -> {

                    }
                }
            }
            // Every order of the cart is cancelled in turn; a refusal (a code NetObserver does not
            // take as success) ends the run and is shown.
            com.zx.zsh.R.id.mTextCancelOrder -> runRxLoading(Observable.fromIterable(orderIds)
                    .concatMap { NetWorkHelper.instance().createApi(OrderApi::class.java).cancelOrder(it) }
                    .takeUntil { it.code != 0 && it.code != 1001 }.takeLast(1)) { finish() }
        }
    }

    /**
     * Exactly one of the three tick icons is shown, the one matching type; INVISIBLE keeps the
     * hidden icons' space, so the rows do not shift.
     */
    private fun selectType() {
        findViewById<ImageView>(R.id.mImageZFB).visibility = if (type == 1) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        findViewById<ImageView>(R.id.mImageWX).visibility = if (type == 2) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        findViewById<ImageView>(R.id.mImageYL).visibility = if (type == 3) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    private fun initData() {

    }

    /**
     * Fetches WeChat pay parameters for orderId and hands them to WXPay; its success callback
     * reports "wechat" to notifyPaySuccess, and its error callback shows the message. A null
     * response does nothing.
     */
    private fun wxPay() {
        // Only the direct payment branch is active; branch 2 is the cart union pay.
        when (1) {
            1 -> {
                runRxLoading(
                        NetWorkHelper.instance().createApi(OrderApi::class.java).weChatPay(orderId)
                ) {
                    it?.let {
                        WXPay.getInstance(this).doPay(it,
                                {
                                    Log.d("chh", "notifyPaySuccess:wxPay")
                                    notifyPaySuccess(orderId, "wechat")
                                },
                                { _, msg ->
                                    showError(msg)
                                })
                    }
                }
            }
            2 -> {
                runRxLoading(
                        NetWorkHelper.instance().createApi(OrderApi::class.java).weChatCartPay(orderIds)
                ) {
                    it?.let {
                        toUPPay("01", GsonUtils.toJson(it))
                    }
                }
            }
        }
    }

    /**
     * The server returns a pay string for orderId, which Alipay uses to start the payment; success
     * reports "alipay" to notifyPaySuccess, and failure shows the message.
     */
    private fun aliPay() {
        // Only the direct payment branch is active; branch 2 is the cart union pay.
        when (1) {
            1 -> {
                runRxLoading(
                        NetWorkHelper.instance().createApi(OrderApi::class.java).aliPay(orderId)
                ) {
                    it?.let { payString ->
                        Alipay(this, payString,
                                {
                                    notifyPaySuccess(orderId, "alipay")
                                },
                                { _, msg ->
                                    showError(msg)
                                }).doPay()
                    }
                }
            }
            2 -> {
                runRxLoading(
                        NetWorkHelper.instance().createApi(OrderApi::class.java).aliPayCartUnionPay(orderIds)
                ) {
                    it?.let { param ->
                        toUPPay("02", GsonUtils.toJson(param))
                    }
                }
            }
        }
    }

    /**
     * The parameter type shadows the field, so this.type is needed to send the chosen payment row
     * (1 to 3) as payType. A true answer opens the success screen and finishes this one, so Back
     * does not return to the cashier; false shows the failure text instead.
     */
    fun notifyPaySuccess(orderId: Int, type: String) {
        runRxLoading(
                NetWorkHelper.instance().createApi(OrderApi::class.java).payNotify(orderId, type)
        ) {
            it?.let {
                Log.d("chh", "notifyPaySuccess:$it")
                if (it) {
                    startActivity(Intent(this, OrderPaySucceedActivity::class.java)
                            .putExtra("payType", this.type)
                            .putExtra("payTotal", price)
                            .putExtra("orderId", orderId)
                            .putExtra("fromType", fromType)
                    )
                    finish()
                } else {
                    showSuccess("支付失败")
                }
            }
        }
    }

    /**
     * Channel "01" is reported as "wechat" and any other channel as "alipay". The listener is set
     * before sendPayRequest so that the plugin's result reaches it.
     */
    private fun toUPPay(channel: String, appRequestData: String) {
        val unifyPayPlugin = UnifyPayPlugin.getInstance(this)
        val payRequest = UnifyPayRequest()
        payRequest.payChannel = channel
        payRequest.payData = appRequestData
        unifyPayPlugin.setListener { resultCode, resultInfo ->
            Log.d("chh", "resultCode:$resultCode")
            // Only "1000" (user cancelled) and "1003" (pay client not installed) stop with a
            // notice; "0000" and every other code go to notifyPaySuccess, so the server's
            // payNotify answer decides what happens next.
            when (resultCode) {
                "0000" -> notifyPaySuccess(orderId, if (channel == "01") "wechat" else "alipay")
                "1000" -> showNormal("用户支付取消")
                "1003" -> showNormal("支付客户端未安装")
                else -> notifyPaySuccess(orderId, if (channel == "01") "wechat" else "alipay")
            }
        }
        // For channel "01" the launcher activity of that package is started in a new task before
        // the pay request is sent.
        if (channel == "01") {
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            startActivity(intent)
        }
        unifyPayPlugin.sendPayRequest(payRequest)
    }

    /**
     * Stays null until registerBroadcast runs; onDestroy unregisters only a receiver that was
     * created.
     */
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        // Only broadcasts with the action "action.wxpay.succeed" reach the receiver.
        registerReceiver(myBroadcastReceiver, IntentFilter("action.wxpay.succeed"))
    }

    /**
     * The receiver is unregistered before super.onDestroy, so it no longer calls notifyPaySuccess
     * on a destroyed activity.
     */
    override fun onDestroy() {
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }

    /**
     * Declared inner so it can read orderId and call notifyPaySuccess. Any non-null intent counts
     * as a WeChat success, because its contents are never read.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                notifyPaySuccess(orderId, "wechat")
            }
        }
    }

}
