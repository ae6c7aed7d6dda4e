/*
 * Binds one custom-travel requirement row for a guide: title, status text, phone passed through
 * MyUtils.PhoneNumberFourCenter, destination, a daily-price-times-days cost line and a date range.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class RequireCustomGuideAdapter(layoutResId: Int) : BaseQuickAdapter<GuideCustomResultData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: GuideCustomResultData?) {
        if (item != null) {
            // Both dates are split on dashes so that the month and day parts can be shown. For
            // parts [y, m, d] the start shows as m月d日, and the trip length in last_days is
            // appended to either form.
            val dateArrayStart: List<String> = item.travel_date.split("-")
            val dateArrayEnd: List<String> = item.end_date.split("-")

            // A date with fewer than three dash-separated parts is shown as it is, joined with "~".
            helper?.setText(R.id.mTextTitle, item.title)
                    ?.setText(R.id.mTextState, item.status_zh)
                    ?.setText(R.id.mTextPhone,  MyUtils.PhoneNumberFourCenter(item.mobile))
                    ?.setText(R.id.mTextAddress,  item.destination)
                    ?.setText(R.id.mTextCost,  "￥${item.price}/天*${item.last_days}")
            if (dateArrayStart.size < 3 || dateArrayEnd.size < 3) {
                helper?.setText(R.id.mTextDate, "${item.travel_date}~${item.end_date} ${item.last_days}天")
            } else {
                helper?.setText(R.id.mTextDate, "${dateArrayStart[1]}月${dateArrayStart[2]}日-${dateArrayEnd[1]}月${dateArrayEnd[2]}日 ${item.last_days}天")
            }

        }

    }
}
