/*
 * Binds one withdrawal per row: target account title, creation time, amount and the status text as
 * the item gives it.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.WithdrawRecordData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * 提现记录：提现账户、申请时间、金额与审核状态。
 */
class WithdrawRecordAdapter(layoutResId: Int) : BaseQuickAdapter<WithdrawRecordData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: WithdrawRecordData?) {
        if (helper != null && item != null) {
            // A null or empty bank_name falls back to the plain title; otherwise the bank name
            // follows, e.g. bank_name "X" reads 提现到X.
            helper.setText(R.id.mTextTitle, if (item.bank_name.isNullOrEmpty()) "提现" else "提现到${item.bank_name}")
                .setText(R.id.mTextTime, item.created_at)
                .setText(R.id.mTextPrice, "￥${MyUtils.doubleTrans(item.amount)}")
                .setText(R.id.mTextStatus, item.audited_status_zh)
        }
    }
}
