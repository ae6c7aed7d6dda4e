/*
 * Binds TeamData dates into calendar cells that show the month-day and weekday, the adult price,
 * and a background that marks a date as selected, in stock or sold out. Selection is checked
 * first, so a selected date gets the highlight background whatever its remainder_quantity is.
 * isDistribution picks the sale price over the purchase price.
 */
package com.zx.ymy.adapter

import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.TeamData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * 标准票日历 适配器
 */
class StandardsCalendarAdapter(layoutResId: Int, var isDistribution: Boolean) : BaseQuickAdapter<TeamData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TeamData?) {
        if (helper != null && item != null) {

            val mLinearDate = helper!!.getView(R.id.mLinearDate) as LinearLayout?

            if (item.travel_date == null || item.travel_date!!.length == 0) {
                // A null or empty travel_date shows only the weekday, after a leading space.
                helper.setText(R.id.mTextDate, " " + item.week_zh)
            } else {

                // With three or more dash-separated parts, the second and third are shown, so
                // year-month-day becomes month-day plus the weekday. With fewer parts, the raw
                // value is shown before the weekday.
                val split = item!!.travel_date!!.split("-")

                if (split.size >= 3) {
                    helper.setText(R.id.mTextDate, split[1] + "-" + split[2] + " " + item.week_zh)
                } else {
                    helper.setText(R.id.mTextDate, item.travel_date + " " + item.week_zh)
                }

            }
            // If isDistribution is true, the adult sale price is shown; otherwise the adult
            // purchase price is shown.
            helper.setText(R.id.mTextPrice, "￥" + MyUtils.doubleTrans(if (isDistribution) item.adult_sale_price else item.adult_purchase_price))

            if (item.isSelect == 1) {//选中


                if (mLinearDate != null) {
                    mLinearDate.setBackgroundResource(com.zx.ymy.R.drawable.shape_calendarview_light)
                }

            } else {//未选中

                // A remainder_quantity of zero or below counts as sold out. Then "无库存" (no stock)
                // overwrites the price text set above.
                if (item.remainder_quantity > 0) {//有库存


                    if (mLinearDate != null) {
                        mLinearDate.setBackgroundResource(com.zx.ymy.R.drawable.shape_calendarview_normal)
                    }

                } else {//售罄
                    if (mLinearDate != null) {
                        mLinearDate.setBackgroundResource(com.zx.ymy.R.drawable.shape_calendarview_false_enable)
                    }
                    helper.setText(R.id.mTextPrice, "无库存")

                }


            }

        }

    }
}
