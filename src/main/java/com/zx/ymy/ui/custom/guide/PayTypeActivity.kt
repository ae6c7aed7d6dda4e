/*
 * Lets the user pick a payment method for one order and carries that payment through to a
 * confirmed result. initView reads the order id, price, source type and rights-shop flag from the
 * launching Intent. Tapping a method row stores 1, 2 or 3 in type and moves the check mark; the
 * pay button then asks OrderApi for a payment payload and hands it to the Alipay or WeChat helper,
 * or to the UnionPay plugin in toUPPay. The SDK success callbacks, the plugin listener and a
 * WeChat success broadcast registered at creation all lead into notifyPaySuccess, which checks
 * with the server before opening the success screen and finishing. The cancel button cancels the
 * order on the server and closes the page.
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
import com.chinaums.pppay.unify.UnifyPayListener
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

/**
 * 选择支付方式页面
 * */
class PayTypeActivity : BaseActivity() , View.OnClickListener {

    /**
     * Selected payment method: 1 is the Alipay row, 2 the WeChat row and 3 the UnionPay row. It
     * starts at 1, so the pay button uses Alipay until another row is tapped. It is also forwarded
     * as payType to the success screen.
     */
    private var type = 1

    /**
     * Order total from the Intent extra price, 0.0 when absent; shown on the pay button and
     * forwarded as payTotal.
     */
    private var price = 0.0

    /**
     * Order id from the Intent extra, 0 when absent; every OrderApi call on this page sends it.
     */
    private var orderId = 0

    private var isAliPay = false

    /**
     * True for rights-shop orders; selects the rights* endpoints and makes payChannel 1 instead of
     * 0.
     */
    private var isRightsShop = false

    /**
     * Row taps only record the choice and refresh the check marks. Nothing is charged until
     * mTextToPay is tapped, which then dispatches on the stored type.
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
                when (type) {
                    1 -> aliPay()
                    2 -> wxPay()
                }
            }

            // Cancels the order on the server and closes the page only after the call completes
            // through runRxLoading.
            com.zx.zsh.R.id.mTextCancelOrder -> runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).cancelOrder(orderId)) { finish() }
        }
    }

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)


    /**
     * Source type from the Intent extra fromType, default 0; passed unchanged to the success
     * screen.
     */
    private var fromType = 0

    /**
     * The receiver is registered first so a WeChat success broadcast is caught for the whole life
     * of the page. initView must run before any click because it loads the Intent extras that the
     * pay calls depend on.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.colorF8F8F8)
        val mToolbar = (findViewById(R.id.toolbar) as Toolbar)
        mToolbar?.background = ContextCompat.getDrawable(this@PayTypeActivity, R.color.colorF8F8F8)
        val mTextTitle = findViewById(R.id.mTextTitle) as TextView
        mTextTitle?.text = resources.getString(R.string.guide_cashier_desk)
        // If reading the flag throws, isRightsShop stays false and the ordinary endpoints are
        // used.
        try {
            isRightsShop = intent.getBooleanExtra("isRightsShop", false)
        } catch (e: Exception) {
        }
        val mTextCancelOrder = findViewById(R.id.mTextCancelOrder) as TextView
        mTextCancelOrder.setOnClickListener(this)
        (findViewById(R.id.mTextToPay) as TextView).setOnClickListener(this)
        (findViewById(R.id.mLinearZFB) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.mLinearWX) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.mLinearYL) as LinearLayout).setOnClickListener(this)

        orderId = intent.getIntExtra("orderId", 0)
        price = intent.getDoubleExtra("price", 0.0)
        fromType = intent.getIntExtra("fromType", 0)
        (findViewById(R.id.mTextToPay) as TextView).text = "立即支付 ${MyUtils.doubleTrans(price)}元"
    }

    /**
     * Shows only the check image that matches type and hides the other two. INVISIBLE rather than
     * GONE keeps each row's layout unchanged.
     */
    private fun selectType() {
        (findViewById(R.id.mImageZFB) as ImageView).visibility = if (type == 1) View.VISIBLE else View.INVISIBLE
        (findViewById(R.id.mImageWX) as ImageView).visibility = if (type == 2) View.VISIBLE else View.INVISIBLE
        (findViewById(R.id.mImageYL) as ImageView).visibility = if (type == 3) View.VISIBLE else View.INVISIBLE
    }

    private fun wxPay() {
        // 1: pay through the WeChat SDK, 2: ordinary orders go through UnionPay
        when (1) {
            // Rights-shop orders get their payload from rightsWeChatPay and report payChannel 1;
            // other orders use weChatPay and report 0. A non-null response goes to the WeChat
            // helper, and only its success callback triggers the server confirmation. A null
            // response does nothing, and a helper failure only shows its message.
            1 -> {
                if (isRightsShop) {
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                            .rightsWeChatPay(orderId)
                            .runRxLoading {
                                if (it != null) {
                                    WXPay.getInstance(this@PayTypeActivity).doPay(it, {
                                        Log.d("chh", "notifyPaySuccess:wxPay")
                                        notifyPaySuccess(orderId, "wechat", 1)
                                    }, { _, msg ->
                                        showError(msg)
                                    })
                                }
                            }
                } else {
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                            .weChatPay(orderId)
                            .runRxLoading {
                                if (it != null) {
                                    WXPay.getInstance(this@PayTypeActivity).doPay(it, {
                                        Log.d("chh", "notifyPaySuccess:wxPay")
                                        notifyPaySuccess(orderId, "wechat", 0)
                                    }, { _, msg ->
                                        showError(msg)
                                    })
                                }
                            }
                }
            }
            2 -> {
                if (isRightsShop) {
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                            .rightsWeChatPay(orderId)
                            .runRxLoading {
                                if (it != null) {
                                    WXPay.getInstance(this@PayTypeActivity).doPay(it, {
                                        Log.d("chh", "notifyPaySuccess:wxPay")
                                        notifyPaySuccess(orderId, "wechat", 1)
                                    }, { _, msg ->
                                        showError(msg)
                                    })
                                }
                            }
                } else {
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                            .weChatPayUnionPay(orderId)
                            .runRxLoading {
                                if (it != null) {
                                    toUPPay("01", GsonUtils.toJson(it),0)
                                }
                            }
                }

            }
        }

    }

    private fun aliPay() {
        // 1: pay through the Alipay SDK, 2: ordinary orders go through UnionPay
        when (1) {
            // Same split as the WeChat case: rightsAliPay with payChannel 1 for rights-shop
            // orders, aliPay with 0 otherwise. The payload is passed to Alipay, whose success
            // callback confirms the payment as alipay and whose failure callback shows the
            // message.
            1 -> {
                if (isRightsShop) {
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                            .rightsAliPay(orderId)
                            .runRxLoading {
                                if (it != null) {
                                    Alipay(this@PayTypeActivity, it, {
                                        notifyPaySuccess(orderId, "alipay", 1)
                                    }, { _, msg ->
                                        showError(msg)
                                    })
                                            .doPay()
                                }
                            }
                } else {
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                            .aliPay(orderId)
                            .runRxLoading {
                                if (it != null) {
                                    Alipay(this@PayTypeActivity, it, {
                                        notifyPaySuccess(orderId, "alipay", 0)
                                    }, { _, msg ->
                                        showError(msg)
                                    })
                                            .doPay()
                                }
                            }
                }

            }
            2 -> {
                if (isRightsShop) {
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                            .rightsAliPay(orderId)
                            .runRxLoading {
                                if (it != null) {
                                    Alipay(this@PayTypeActivity, it, {
                                        notifyPaySuccess(orderId, "alipay", 1)
                                    }, { _, msg ->
                                        showError(msg)
                                    })
                                            .doPay()
                                }
                            }
                } else {
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                            .aliPayUnionPay(orderId)
                            .runRxLoading {
                                if (it != null) {
                                    toUPPay("02", GsonUtils.toJson(it),0)
                                }
                            }
                }

            }
        }
    }

    /**
     * Reports the channel name in type to payNotify and lets the server's boolean reply decide the
     * outcome. If the reply is true, the method opens OrderPaySucceedActivity and finishes this
     * page so that Back does not return to the cashier. If it is false, a failure message is shown
     * and the page stays open for another attempt. A null reply is ignored.
     */
    internal fun notifyPaySuccess(orderId: Int, type: String, payChannel : Int) {
        NetWorkHelper.instance().createApi(OrderApi::class.java)
                .payNotify(orderId, type)
                .runRxLoading {
                    if (it != null) {
                        Log.d("chh", "notifyPaySuccess:${it}")
                        if (it) {
                            startActivity(Intent(this@PayTypeActivity, OrderPaySucceedActivity::class.java)
                                    .putExtra("payType", this@PayTypeActivity.type)
                                    .putExtra("payTotal", price)
                                    .putExtra("payChannel", payChannel)
                                    .putExtra("orderId", orderId)
                                    .putExtra("fromType", fromType))
                            finish()
                        } else {
                            showSuccess("支付失败")
                        }
                    }
                }
    }

    /**
     * Sends a server-built payload to the UnionPay plugin. Channel "01" is confirmed as wechat and
     * any other channel, such as "02", as alipay.
     */
    private fun toUPPay(channel: String, appRequestData: String, payChannel: Int) {
        val UPPayPlugin = UnifyPayPlugin.getInstance(this@PayTypeActivity)
        val request = UnifyPayRequest()
        request.payChannel = channel
        request.payData = appRequestData
        // The listener is set before sendPayRequest so that it receives this request's result.
        // Code 1000 only shows a payment-cancelled message and 1003 a client-not-installed
        // message. Every other code, including 0000, and a null code go to notifyPaySuccess, so
        // the server check decides the result.
        UPPayPlugin.setListener(object : UnifyPayListener {
            override fun onResult(resultCode: String?, reason: String?) {
                Log.d("chh", "resultCode:${resultCode}")
                if (resultCode != null) {
                    when (resultCode) {
                        "0000" -> {
                            notifyPaySuccess(orderId, if (channel == "01") "wechat" else "alipay", payChannel)
                        }
                        "1000" -> {
                            showNormal("用户支付取消")
                        }
                        "1003" -> {
                            showNormal("支付客户端未安装")
                        }
                        else -> {
                            notifyPaySuccess(orderId, if (channel == "01") "wechat" else "alipay", payChannel)
                        }
                    }
                } else {
                    notifyPaySuccess(orderId, if (channel == "01") "wechat" else "alipay", payChannel)
                }
            }

        })
        // For the WeChat channel, the WeChat app's launcher activity is started in a new task
        // before the request is sent.
        if (channel == "01") {
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            startActivity(intent)
        }
        UPPayPlugin.sendPayRequest(request)
    }

    /**
     * Kept so onDestroy can unregister the same instance; it stays null until registerBroadcast
     * runs.
     */
    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        // Listens for the action.wxpay.succeed broadcast for as long as the activity lives; it
        // must be unregistered in onDestroy, or the registration keeps the activity alive.
        registerReceiver(myBroadcastReceiver, IntentFilter("action.wxpay.succeed"))
    }

    /**
     * Unregisters before super.onDestroy. The null check covers a page destroyed before
     * registration.
     */
    override fun onDestroy() {
        myBroadcastReceiver?.let {
            unregisterReceiver(it)
        }
        super.onDestroy()
    }

    /**
     * An inner class so it reads the current orderId and isRightsShop when a broadcast arrives.
     * Any non-null Intent counts as a WeChat success and is confirmed with payChannel 1 for
     * rights-shop orders and 0 otherwise.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (null != intent) {
                notifyPaySuccess(orderId, "wechat", if (isRightsShop) 1 else 0)
            }

        }

    }

    private fun initData() {

    }

    override fun getContentId(): Int = R.layout.activity_guide_cashier_desk

}
