/*
 * Binds CalendarData days into a booking row that shows a date label, a price and a selection
 * tick. Only the cell at adapter position 0 checks last_order_time to decide whether it can still
 * be booked. Every other position always gets a click listener on mLinearDate.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.CalendarData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * 景点日历 适配器
 */
class SightCalendarAdapter(layoutResId: Int, var isDistribution: Boolean) : BaseQuickAdapter<CalendarData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: CalendarData?) {
        if (helper != null && item != null) {


            helper.setText(R.id.mTextDate, item.day_zh)

            helper.setText(R.id.mTextPrice, "￥" + item.sale_price)
            //选中
            if (item.isSelect==1) {
                helper.setVisible(R.id.mIvSelect, true)

            } else {
                helper.setVisible(R.id.mIvSelect, false)

            }


            //用来判断 是否过了12点 或者是最后售卖时间
            val time = item.last_order_time / (24 * 60 * 60)

            if (helper.adapterPosition == 0) {//第一个

                val time1 = item.last_order_time % (24 * 60 * 60)
                //在预约时间内
                if (time < 1 && time1 > MyUtils.dayOverTime()) {
                    helper.addOnClickListener(R.id.mLinearDate)
                } else {//不可预约


                    helper.setVisible(R.id.mIvSelect, false)

                    helper.setText(R.id.mTextPrice, "不可订")
                    helper.setTextColor(R.id.mTextPrice, ContextCompat.getColor(mContext, com.zx.ymy.R.color.color999999))
                }
            } else {


                helper.addOnClickListener(R.id.mLinearDate)
            }


        }

    }

}
