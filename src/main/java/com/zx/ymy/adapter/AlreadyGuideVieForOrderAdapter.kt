/*
 * Binds a guide's custom order to a row: title, status, a phone through MyUtils, destination, a
 * price-per-day-times-days cost line and a date range, with the vie-for-order button hidden. The
 * type label is colored by whether it reads as individual. Dates fall back to the raw strings when
 * they do not split into three parts.
 */
package com.zx.ymy.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class AlreadyGuideVieForOrderAdapter(layoutResId: Int) : BaseQuickAdapter<GuideCustomResultData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: GuideCustomResultData?) {
        item?.let {
            val startDate = it.travel_date.split("-")
            val endDate = it.end_date.split("-")
            helper?.setText(R.id.mTextTitle, it.title)
                    ?.setText(R.id.mTextState, it.status_zh)
                    ?.setText(R.id.mTextPhone, MyUtils.PhoneNumberFourCenter(it.mobile))
                    ?.setText(R.id.mTextAddress, it.destination)
                    ?.setText(R.id.mTextCost, "￥${it.price}/天*${it.last_days}")
                    ?.setGone(R.id.mTextVieForOrder, false)
            // The type view is fetched once so its text, color and background can be set directly;
            // mContext is the adapter's own context.
            val typeView = helper?.getView<TextView>(R.id.mTextType)
            if (typeView != null) {
                typeView.text = it.type_zh.toString()
            }
            // Only the exact label "个人" gets the accent color and its matching background. Any
            // other value, null included, gets the other color and shape.
            if (it.type_zh =="个人"){
                typeView?.setTextColor(ContextCompat.getColor(mContext,R.color.colorAccent))
                typeView?.setBackgroundResource(R.drawable.shape_22ff6600_radius30)
            }else{
                typeView?.setTextColor(ContextCompat.getColor(mContext,R.color.color00A4E9))
                typeView?.setBackgroundResource(R.drawable.shape_1600a4e9_radius30)
            }

            // Month and day are taken from the second and third parts of the date
            if (startDate.size >= 3 && endDate.size >= 3) {
                helper?.setText(R.id.mTextDate, "${startDate[1]}月${startDate[2]}日-${endDate[1]}月${endDate[2]}日 ${it.last_days}天")
            } else {
                helper?.setText(R.id.mTextDate, "${it.travel_date}~${it.end_date} ${it.last_days}天")
            }


        }
    }


}
