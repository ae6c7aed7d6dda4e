/*
 * Binds each IntegralDetails record into a points-history row with the action name, the converted
 * creation time and a signed points amount.
 */
package com.zx.ymy.ui.mine.cClient.myIntegral.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.IntegralDetails
import com.zx.ymy.util.MyUtils

/**
 *@Description 说明：我的积分——表单item适配器
 */
class IntegralListAdapter(layoutResId: Int, var isUsageRecord: Boolean = false) :
    BaseQuickAdapter<IntegralDetails, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: IntegralDetails?) {
        if (item != null) {
            var covertTime = MyUtils.getCovertTime(item.created_at)
            // A null or empty converted time is shown as an empty string.
            if (covertTime.isNullOrEmpty()) covertTime = ""
            // The amount reads like "-20积分" when isUsageRecord is true and "+20积分" otherwise.
            helper?.setText(R.id.mTvActionName, item.action_name)
                ?.setText(R.id.mTvCreatedAt, covertTime)
                ?.setText(
                    com.zx.zsh.R.id.mTvIntegralIn,
                    "${if (isUsageRecord) "-" else "+"}${item.number.toInt()}积分"
                )
        }
    }
}
