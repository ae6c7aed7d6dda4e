/*
 * Binds one order line per row: its title, its content, a line total and a
 * unit-price-times-quantity label, with mType choosing which of these texts are visible.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.OrderPeopleNumData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class TravelOrderPeopleDetailAdapter(layoutResId: Int) : BaseQuickAdapter<OrderPeopleNumData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: OrderPeopleNumData?) {
        if (helper == null || item == null) return
        // For price 50.0 and quantity 3, the total is built from 150.0 and the label from 50.0
        // followed by *3. Content hides when mType is 1, and the total shows only when mType is 3.
        helper.setText(R.id.mTextTitle, item.title)
            .setText(R.id.mTextContent, item.content)
            .setText(R.id.mTextPrice, "￥${MyUtils.doubleTrans(item.price * item.quantity)}")
            .setText(R.id.mTextPriceNum, "￥${MyUtils.doubleTrans(item.price)}*${item.quantity}")
            .setVisible(R.id.mTextContent, item.mType != 1)
            .setVisible(R.id.mTextPrice, item.mType == 3)
    }
}
