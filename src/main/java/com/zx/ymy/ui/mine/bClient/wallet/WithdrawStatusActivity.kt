/*
 * Shows the result of a withdrawal request. An intent extra "type" of 1 selects the success look,
 * and any other value selects the rejection look. initView must run before initData: it reads type
 * and writes the shared title, hint and status strings, which initData then copies into the views.
 * On success, the amount and the remaining balance come from the "withdrawAmount" and "balance"
 * extras. Pressing back then sets RESULT_OK for the caller.
 */
package com.zx.ymy.ui.mine.bClient.wallet

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_withdraw_staus.*

class WithdrawStatusActivity : BaseActivity() {
    // These mutable strings are shared by every instance, and initView overwrites them on each
    // launch before initData reads them.
    companion object {
        var SucceedTitle = "申请成功"
        var SucceedHint = "结算申请成功！"
        var SucceedStatus = "我们会在3个工作日内审核完成并进行线下结算"

        var FailureTitle = "申请驳回"
        var FailureHint = "结算申请失败！"
        var FailureStatus = "您的银行卡信息有误"
    }

    private var type = 0  // type == 1 --> 提现成功

    override fun getContentId(): Int { return R.layout.activity_withdraw_staus }
    override fun getToolbar(): Toolbar? { return toolbar }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {

        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)

        // If the extra is missing, it defaults to 0, which takes the failure branch.
        type = intent.getIntExtra("type", 0)

            // These assignments run for every type value, not only for success.
            SucceedTitle = "提现成功"
            SucceedHint = "提现申请成功！"
            SucceedStatus = "我们会在3个工作日内审核完成并支付提现金额"

        FailureTitle = "提现驳回"
        FailureHint = "提现申请失败！"
        FailureStatus = "您的银行卡信息有误"
    }

    private fun initData() {
        if (type == 1) {
            mTextTitle.text = SucceedTitle
            mTextStatusHint.text = SucceedHint
            mTextStatus.text = SucceedStatus
            mTextWithdrawAmount.visibility = View.VISIBLE

            mImageStatus.setImageResource(R.mipmap.withdraw_succeed)

            var withdrawAmount = intent.getDoubleExtra("withdrawAmount", 0.0)
            var balance = intent.getDoubleExtra("balance", 0.0)

            // The remaining balance is balance minus withdrawAmount; for example, 250.0 and 100.0
            // show an amount of 100 and a balance of 150, both formatted by MyUtils.doubleTrans.
            // The label prefix depends on MyWalletActivity.isBClient.
            mTextWithdrawAmount.text = "${if (MyWalletActivity.isBClient) "申请" else "提现"}金额：￥${MyUtils.doubleTrans(withdrawAmount)}\n当前余额：￥${MyUtils.doubleTrans(balance - withdrawAmount)}"
        } else {
            mTextTitle.text = FailureTitle
            mTextStatusHint.text = FailureHint
            mTextStatus.text = FailureStatus
            mTextWithdrawAmount.visibility = View.GONE

            mImageStatus.setImageResource(R.mipmap.withdraw_failure)
        }
    }

    override fun onBackPressed() {
        // Only the success case sets RESULT_OK; otherwise the activity keeps the default
        // RESULT_CANCELED.
        if (type == 1) {
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }
}
