/*
 * Binds commission earning rows: the order title, the commission with a "+" in front formatted by
 * MyUtils.doubleTrans, the labelled order number and the settlement time. The type icon comes from
 * Constant.orderTypeMap.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.EarningData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class CentCommissionEarnings(layoutResId: Int) : BaseQuickAdapter<EarningData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: EarningData?) {
        if (null != helper && null != item) {
            helper.setText(R.id.mTextTitleName, item.order_title)
                .setText(R.id.mTextPrice, "+" + MyUtils.doubleTrans(item.commission))
                .setText(R.id.mTextOrderNumber,"订单号："+ item.order_number)
                .setText(R.id.mTextTime, item.settled_at.toString())
            Constant.orderTypeMap.run {
                // containsKey is checked first because getValue throws on a missing key. Unknown
                // order types fall back to the rounded e1e1e1 shape.
                if (containsKey(item.order_type)) helper.setImageResource(com.zx.ymy.R.id.mImageType, getValue(item.order_type))
                else helper.setImageResource(com.zx.ymy.R.id.mImageType, com.zx.ymy.R.drawable.shape_e1e1e1_radius30)
            }
        }
    }
}
