/*
 * Binds one ScheduleData to a day cell of a schedule grid, showing the day of the month and a
 * price label, then styling the cell. The style depends first on canBook and then on isSelect or
 * status. A bookable cell is white on orange when selected, grey with the price hidden at status
 * 99, or plain white otherwise. A non-bookable cell is white on red at status 2, muted when it has
 * a date, or blank when travel_date is empty.
 */
package com.zx.ymy.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.ScheduleData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class ScheduleManageAdapter(layoutResId: Int) :
        BaseQuickAdapter<ScheduleData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: ScheduleData?) {
        if (item != null) {
            var linearView: LinearLayout? = helper?.getView(R.id.mLinearItem)
            var textDayView: TextView? = helper?.getView(R.id.mTextDay)
            var textState: TextView? = helper?.getView(R.id.mTextState)
            // Both labels are made visible again on every bind. Without this, a holder once used
            // for a blank or status 99 cell would keep a hidden label after being reused for
            // another day.
            textDayView?.visibility = View.VISIBLE
            textState?.visibility = View.VISIBLE

            var day: String? = item.travel_date
            day?.let {
                if (it.isNotEmpty()) {
                    // Takes the third dash-separated part, so a year-month-day string yields its
                    // day with any leading zero kept. A value with fewer than two dashes makes
                    // this index throw.
                    textDayView?.text = it.split("-")[2]
                }
            }
            // Only an exact 0.0 price clears the label. Any other value is shown after a yuan
            // sign, formatted by MyUtils.doubleTrans.
            if (item.price == 0.00)
                textState?.text = ""
            else
                textState?.text = "￥ " + MyUtils.doubleTrans(item.price)
            var status: Int = item.status
            if (item.canBook) {
                if (item.isSelect) {
                    textDayView?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    textState?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    linearView?.setBackgroundResource(R.drawable.shape_80ff9649_radius4)
                } else {
                    // A bookable cell at status 99 gets a grey background and grey day text, and
                    // its price is made invisible while still taking space.
                    if (status == 99) {
                        linearView?.setBackgroundResource(R.drawable.shape_e1e1e1_radius4)
                        textDayView?.setTextColor(
                                ContextCompat.getColor(
                                        mContext,
                                        R.color.color999999
                                )
                        )
                        textState?.visibility = View.INVISIBLE
                    } else {
                        textDayView?.setTextColor(
                                ContextCompat.getColor(
                                        mContext,
                                        R.color.color666666
                                )
                        )
                        textState?.setTextColor(
                                ContextCompat.getColor(
                                        mContext,
                                        R.color.color999999
                                )
                        )
                        linearView?.setBackgroundResource(R.color.white)
                    }
                }
            } else {
                if (status == 2) {
                    textDayView?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    textState?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    linearView?.setBackgroundResource(R.drawable.shape_fb6666_radius4)
                } else {
                    // A dated cell keeps its day in light grey with the price hidden. An empty
                    // travel_date leaves a white cell with both labels hidden.
                    if (item.travel_date.length > 0) {
                        linearView?.setBackgroundResource(R.color.white)
                        textDayView?.setTextColor(ContextCompat.getColor(mContext, R.color.colorC1C1C1))
                        textState?.visibility = View.INVISIBLE
                    } else {
                        linearView?.setBackgroundResource(R.color.white)
                        textDayView?.visibility = View.INVISIBLE
                        textState?.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }
}
