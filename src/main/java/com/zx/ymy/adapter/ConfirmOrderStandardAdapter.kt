/*
 * Binds people-count rows with title, content, quantity and a price equal to price × quantity.
 * Taps on the reduce and add controls go to the adapter's item-child click listener. mType 2 or 3
 * shows the content, and only type 3 shows the price.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.OrderPeopleNumData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * size marks the last row: the divider is hidden only at position size − 1, so with size 3, rows 0
 * and 1 show it and row 2 doesn't.
 */
class ConfirmOrderStandardAdapter(layoutResId: Int, var size: Int) : BaseQuickAdapter<OrderPeopleNumData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: OrderPeopleNumData?) {
        item?.let {
            helper?.setText(R.id.mTextTitle, item.title)
                ?.setText(R.id.mTextContent, item.content)
                ?.setText(R.id.mTextPrice, "￥${MyUtils.doubleTrans(item.price * item.quantity)}")
                ?.setText(R.id.mTextNum, item.quantity.toString())
                ?.addOnClickListener(R.id.mTextReduce)
                ?.addOnClickListener(R.id.mTextAdd)
                ?.setVisible(R.id.mTextContent, item.mType == 2 || item.mType == 3)
                ?.setVisible(R.id.mTextPrice, item.mType == 3)
                ?.setGone(R.id.mViewLine, helper.adapterPosition != size - 1)
        }
    }
}
