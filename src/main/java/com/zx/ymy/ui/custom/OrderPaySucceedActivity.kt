/*
 * Shows a payment-success screen built from intent extras and, on leaving, sends the user to the
 * matching order list. initView copies the extras into fields and fills in the title and the
 * payment summary. Both buttons leave the screen: back unwinds to HomeActivity, and check-order
 * goes through onBackPressed. onBackPressed picks the destination from payChannel and fromType
 * and, for most sources, broadcasts "action.pay.succeed" so order lists can refresh.
 */
package com.zx.ymy.ui.custom

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.mine.bClient.order.purchase.PurchaseOrderActivity
import com.zx.ymy.ui.mine.bClient.order.specialty.SpecialtyOrderActivity
import com.zx.ymy.ui.mine.bClient.rightsShop.orders.RightsPurchaseOrderActivity
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R
import kotlinx.android.synthetic.main.activity_order_pay_succeed.*

class OrderPaySucceedActivity : BaseActivity(), View.OnClickListener {

    // A value of 1 marks a rights-shop order and overrides every fromType route; it defaults to 0
    // when the extra is absent.
    private var payChannel = 0
    private var orderId = 0
    // A value of 7 routes to specialty orders, while 3 and 4 suppress the refresh broadcast.
    private var fromType = 0
    // Values 1, 2 and 3 select the Alipay, WeChat Pay and UnionPay labels; any other value leaves
    // the payment info text unset.
    private var payType = 0
    private var payTotal = 0.00


    override fun getContentId(): Int {
        return com.zx.ymy.R.layout.activity_order_pay_succeed
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(com.zx.ymy.R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        try {
            payChannel = intent.getIntExtra("payChannel", 0)
        } catch (e: Exception) {
        }
        orderId = intent.getIntExtra("orderId", 0)
        fromType = intent.getIntExtra("fromType", 0)
        payType = intent.getIntExtra("payType", 0)
        payTotal = intent.getDoubleExtra("payTotal", 0.00)
        ImmersionBar(com.zx.ymy.R.color.white)
        mTextTitle.text = "支付成功"
        toolbar.background = ContextCompat.getDrawable(this@OrderPaySucceedActivity, com.zx.ymy.R.color.white)
        mTextBack.setOnClickListener(this)
        mTextCheckOrder.setOnClickListener(this)
        // Both lines of the summary use the same doubleTrans-formatted payTotal; only the method
        // label changes with payType.
        when (payType) {
            1 -> mTextPayInfo.text = "支付方式：支付宝支付\n支付金额：￥${MyUtils.doubleTrans(payTotal)}"
            2 -> mTextPayInfo.text = "支付方式：微信支付\n支付金额：￥${MyUtils.doubleTrans(payTotal)}"
            3 -> mTextPayInfo.text = "支付方式：银联支付\n支付金额：￥${MyUtils.doubleTrans(payTotal)}"
            else -> {
            }
        }
    }

    private fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextBack -> {
                // With false, HomeActivity stays open and only the activities above it are
                // finished, so no order list is opened.
                ActivityUtils.finishToActivity(HomeActivity::class.java, false)
            }
            R.id.mTextCheckOrder -> {
                // Reusing onBackPressed makes this button and the system back key route the same
                // way.
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // This branch is tested first, so payChannel 1 with fromType 7 still opens the rights-shop
        // list.
        if (payChannel == 1) {//权益商城订单
            startActivity(Intent(this@OrderPaySucceedActivity, RightsPurchaseOrderActivity::class.java).putExtra("myOrderType", 1))
            //支付完成后刷新订单列表
            if (fromType != 3 && fromType != 4) {
                // Sent only when fromType is not 3 or 4: fromType 0 broadcasts, fromType 3 does
                // not.
                sendBroadcast(Intent("action.pay.succeed"))
            }
        } else if (fromType == 7) {
            startActivity(Intent(this@OrderPaySucceedActivity, SpecialtyOrderActivity::class.java))
        } else {
            startActivity(Intent(this@OrderPaySucceedActivity, PurchaseOrderActivity::class.java).putExtra("myOrderType", 1))
            //支付完成后刷新订单列表
            if (fromType != 3 && fromType != 4) {
                sendBroadcast(Intent("action.pay.succeed"))
            }
        }
        finish()
        super.onBackPressed()
    }
}
