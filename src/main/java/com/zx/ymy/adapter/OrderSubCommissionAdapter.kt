/*
 * Fills each commission row from an EarningData item, showing the title, the secondary
 * distribution actual amount with a plus sign before it, an "Order number:" label, and the
 * settlement time.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.EarningData
import com.zx.zsh.R

class OrderSubCommissionAdapter(layoutResId: Int)
    : BaseQuickAdapter<EarningData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: EarningData?) {
        if (helper != null && item != null) {
            helper.setText(R.id.mTextTitleName, item.order_title)
                    .setText(R.id.mTextPrice, "+${item.secondary_distribution_actual_amount}")
                    .setText(R.id.mTextOrderNumber, "订单号：${item.order_number}")
                    .setText(R.id.mTextTime, item.settled_at.toString())
            // The key is checked before getValue because getValue throws on a missing key; order
            // types with no entry get a plain grey rounded drawable instead of an icon.
            if (Constant.orderTypeMap.containsKey(item.order_type)) {
                helper.setImageResource(com.zx.ymy.R.id.mImageType, Constant.orderTypeMap.getValue(item.order_type))
            } else {
                helper.setImageResource(com.zx.ymy.R.id.mImageType, com.zx.ymy.R.drawable.shape_e1e1e1_radius30)
            }
        }
    }

}
