/*
 * Binds each StandardChildData into an order row. The row shows the departure date and weekday,
 * plus a price line built from the adapter-wide amount and the item's quantity.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.StandardChildData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * Every row uses the same amount. Because amount is a public var, a new value appears only in rows
 * that bind after the change.
 */
class OrderStandardChildAdapter(layoutResId: Int, var amount: Double = 0.00) : BaseQuickAdapter<StandardChildData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: StandardChildData?) {
        if (helper != null && item != null) {
            // The label texts are fixed. The price line reads "￥", then doubleTrans(amount), then
            // "*quantity"; for example, amount 99.0 with quantity 2 ends in "*2".
            helper.setText(R.id.mTextRoomType, "出发时间")
                    .setText(R.id.mTextRoomInfo, "${item.travel_date} ${item.week_zh}")
                    .setText(R.id.mTextPriceName, "线路价格")
                    .setText(R.id.mTextPrice, "￥${MyUtils.doubleTrans(amount)}*${item.quantity}")
        }
    }
}
