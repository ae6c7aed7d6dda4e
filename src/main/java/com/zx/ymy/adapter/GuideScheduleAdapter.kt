/*
 * Binds one Schedule day into a date cell. The day number comes from travel_date, a price shows
 * only when status is "1", and select then picks a background shape and may replace the label.
 * Only rows with status "1" register mLinearItem as a child click target, so the owner's
 * item-child-click listener fires just for those days. Colours and visibility are written on every
 * bind because BaseQuickAdapter reuses cells.
 */
package com.zx.ymy.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.Schedule
import com.zx.zsh.R

class GuideScheduleAdapter(layoutResId: Int) : BaseQuickAdapter<Schedule, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: Schedule?) {
        item?.let {
            // A value shaped like y-m-d splits into three parts and the third becomes the day
            // text. A null travel_date or any other number of parts leaves mTextDay with the text
            // it held from its last binding.
            var dataList = it.travel_date?.split("-")
            if (dataList!=null&&dataList.size==3){
                helper?.setText(R.id.mTextDay,dataList!![2])
            }
            val mTextState = helper?.getView<TextView>(R.id.mTextState)
            val mTextDay = helper?.getView<TextView>(R.id.mTextDay)
            // Every bind starts from the layout's state text colour, as a recycled row may hold white.
            mTextState?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.colorFF6600))
            // status is compared as a string, so only exactly "1" counts. Otherwise the price text
            // is INVISIBLE rather than GONE, which keeps the cell's layout the same size.
            if (it.status == "1") {
                mTextState?.visibility = View.VISIBLE
                mTextDay?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.color666666))
                mTextState?.text = "￥ " + it.price
                helper?.addOnClickListener(R.id.mLinearItem)
            } else {
                mTextState?.visibility = View.INVISIBLE
                mTextDay?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.colorC1C1C1))
            }
            // id -1 hides the day number but keeps its space. The status branch above has already
            // run for such cells.
            if (it.id == -1) {
                mTextDay?.visibility = View.INVISIBLE
            } else {
                mTextDay?.visibility = View.VISIBLE
            }
            val mLinearItem = helper?.getView<LinearLayout>(R.id.mLinearItem)
            // This runs after the status branch. For 1, 3 and 4 it overwrites the price text with
            // a fixed label and turns both texts white, using shapes rounded on the left, right or
            // both sides. 0 and 2 only change the background and keep the status-dependent text.
            // Values outside 0..4 leave the background from the recycled cell.
            when (it.select) {
                0 -> {
                    mLinearItem?.setBackgroundResource(com.zx.ymy.R.color.white)
                }
                1 -> {
                    mTextState?.text = "出发"
                    mTextState?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.white))
                    mLinearItem?.setBackgroundResource(com.zx.ymy.R.drawable.shape_ff6600_left_top_bottom_radius4)
                    mTextDay?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.white))
                }
                2 -> {
                    mLinearItem?.setBackgroundResource(com.zx.ymy.R.drawable.shape_16ff6600)
                }
                3 -> {
                    mTextState?.text = "返回"
                    mTextState?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.white))
                    mLinearItem?.setBackgroundResource(com.zx.ymy.R.drawable.shape_ff6600_right_top_bottom_raidus4)
                    mTextDay?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.white))
                }
                4 -> {
                    mTextState?.text = "往/返"
                    mTextState?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.white))
                    mLinearItem?.setBackgroundResource(com.zx.ymy.R.drawable.shape_ff6600_radius4)
                    mTextDay?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.white))
                }
                else -> {}
            }
        }
    }

}
