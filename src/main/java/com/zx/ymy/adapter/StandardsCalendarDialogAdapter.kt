/*
 * Binds TeamData cells of a calendar dialog grid into four states, checked in order: selected
 * (isSelect == 1), can_order 0, can_order 1, and any other can_order value. Each state sets the
 * background, the day and price text colors, and the price visibility. Only the selected and
 * can_order 1 states show a price, which fliterPrice picks using isDistribution. Only the
 * can_order 1 state registers a click on mLinearCalendar. Because isSelect is tested first, a
 * selected cell gets the orange style whatever can_order holds.
 */
package com.zx.ymy.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.TeamData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

import androidx.core.content.ContextCompat

/**
 * 标准票日历 适配器
 */
class StandardsCalendarDialogAdapter(layoutResId: Int, var isDistribution: Boolean) : BaseQuickAdapter<TeamData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TeamData?) {

        if (item != null) {
            // If helper is null, all three views are null and every later write is skipped by its
            // null checks.
            val mTextDay = helper?.getView(R.id.mTextDay) as TextView?
            val mTextPrice = helper?.getView(R.id.mTextPrice) as TextView?
            val mLinearCalendar = helper?.getView(com.zx.ymy.R.id.mLinearCalendar) as LinearLayout?
            // 显示日期
            if (TextUtils.isEmpty(item.day)) {

                if (mTextDay != null) {
                    mTextDay.text = ""
                }
            } else {
                if (mTextDay != null) {
                    mTextDay.text = item.day
                }
            }

            //判断如果被选中
            if (item.isSelect == 1) {

                // Selected style: an orange rounded background with white day and price text.
                if (mLinearCalendar != null) {
                    mLinearCalendar.setBackgroundResource(com.zx.ymy.R.drawable.shape_ff6600_radius4)
                }
                if (mTextDay != null) {
                    mTextDay.setTextColor(ColorUtils.getColor(com.zx.ymy.R.color.white))
                }
                if (mTextPrice != null) {
                    mTextPrice.setTextColor(ColorUtils.getColor(com.zx.ymy.R.color.white))
                }

                if (mTextPrice != null) {

                    mTextPrice.text = "￥" + MyUtils.doubleTrans(fliterPrice(item.adult_sale_price, item.adult_purchase_price))
                }


                // The price is made visible here. The day's visibility is never changed in this
                // adapter, so it stays as the layout declares.
                if (mTextPrice != null) {
                    mTextPrice.visibility = View.VISIBLE
                }

                //can_order=0  表示没有数据
            } else if (item.can_order == 0) {

                // can_order 0: a white background and a light grey day. The price becomes
                // INVISIBLE, so the cell keeps its size, and its text is not updated.
                if (mLinearCalendar != null) {
                    mLinearCalendar.setBackgroundResource(com.zx.ymy.R.color.white)
                }

                if (mTextDay != null) {
                    mTextDay.setTextColor(ColorUtils.getColor(com.zx.ymy.R.color.colorC1C1C1))
                }

                if (mTextPrice != null) {
                    mTextPrice.visibility = View.INVISIBLE
                }
                //can_order=1  表示可以点击
            } else if (item.can_order == 1) {


                // can_order 1: a white background and the chosen price.
                if (mLinearCalendar != null) {
                    mLinearCalendar.setBackgroundResource(com.zx.ymy.R.color.white)
                }

                if (mTextPrice != null) {

                    mTextPrice.text = "￥" + MyUtils.doubleTrans(fliterPrice(item.adult_sale_price, item.adult_purchase_price))
                }

                if (mTextDay != null) {
                    // A dark day color, replacing the white or grey that a recycled cell may
                    // carry.
                    mTextDay.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.color28282c))
                }

                if (mTextPrice != null) {
                    // The bookable state resets the day's text color, so a recycled cell
                    // does not keep the white or grey it had before.
                    mTextPrice.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.color999999))
                }


                if (mTextPrice != null) {
                    mTextPrice.visibility = View.VISIBLE
                }

                if (helper != null) {
                    helper.addOnClickListener(com.zx.ymy.R.id.mLinearCalendar)
                }

                //其他  表示不能点击
            } else {

                // Any other can_order value: white day and price text on a white background with
                // the price INVISIBLE, so the day number blends into the cell.
                if (mLinearCalendar != null) {
                    mLinearCalendar.setBackgroundResource(com.zx.ymy.R.color.white)
                }

                if (mTextDay != null) {
                    mTextDay.setTextColor(ColorUtils.getColor(com.zx.ymy.R.color.white))
                }

                if (mTextPrice != null) {
                    mTextPrice.setTextColor(ColorUtils.getColor(com.zx.ymy.R.color.white))
                }

                if (mTextPrice != null) {
                    mTextPrice.visibility = View.INVISIBLE
                }

            }


        }

    }

    /**
     * Returns price when isDistribution is true and purchasePrice otherwise. For example, (120.0,
     * 100.0) gives 120.0 or 100.0.
     */
    fun fliterPrice(price: Double, purchasePrice: Double): Double {
        return if (isDistribution)
            price
        else
            purchasePrice

    }
}
