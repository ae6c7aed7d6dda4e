/*
 * Binds TicketCalData cells of a calendar dialog grid. A selected cell (isSelect == 1) shows its
 * day and an orange price chosen by fliterPrice, and gets a click listener on mLinearCalendar. Any
 * other cell hides both the day and the price with GONE. isDistribution decides which of the two
 * adult prices fliterPrice returns.
 */
package com.zx.ymy.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.TicketCalData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * 景点日历 适配器
 */
class SightCalendarDialogAdapter(layoutResId: Int, var isDistribution: Boolean) : BaseQuickAdapter<TicketCalData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TicketCalData?) {

        if (item != null) {
            // If helper is null, all three views are null and every later write is skipped by its
            // own null check.
            val mTextDay =    helper?.getView(R.id.mTextDay) as TextView?
            val mTextPrice = helper?.getView(R.id.mTextPrice) as TextView?
            val mLinearCalendar = helper?.getView(com.zx.ymy.R.id.mLinearCalendar) as LinearLayout?
            // 显示日期
            if (TextUtils.isEmpty(item.day)) {

                if (mTextDay != null) {
                    mTextDay.text=""
                }
            }else {
                if (mTextDay != null) {
                    mTextDay.text=item.day
                }
            }

            //判断如果被选中
            if (item.isSelect == 1) {
                if (mTextPrice != null) {
                    mTextPrice.setTextColor(ColorUtils.getColor(com.zx.ymy.R.color.colorFF6600))
                }

                if (mTextPrice != null) {

                    // For example, with isDistribution true, a sale price of 88.0 and a purchase
                    // price of 80.0, the text is "￥" followed by MyUtils.doubleTrans(88.0).
                    mTextPrice.text = "￥" + MyUtils.doubleTrans(fliterPrice(item.adult_sale_price, item.adult_purchase_price))
                }


                if (mTextPrice != null) {
                    mTextPrice.visibility=View.VISIBLE
                }

                if (mTextDay != null) {
                    mTextDay.visibility=View.VISIBLE
                }

                if (helper != null) {
                    helper.addOnClickListener(com.zx.ymy.R.id.mLinearCalendar)
                }

            }else{

                // GONE rather than INVISIBLE, so unselected cells give up their space. The orange
                // price color set above is not reset here.
                if (mTextPrice != null) {
                    mTextPrice.visibility=View.GONE
                }

                if (mTextDay != null) {
                    mTextDay.visibility=View.GONE
                }

            }


        }

    }
    /**
     * Returns the first argument when isDistribution is true and the second otherwise. For
     * example, (100.0, 90.0) gives 100.0 for distribution and 90.0 if not. Callers pass the adult
     * sale price first and the adult purchase price second.
     */
    fun fliterPrice(price:Double,purchasePrice:Double):Double{
        return  if (isDistribution)
            price
        else
            purchasePrice

    }
}
