/*
 * Binds one custom-travel requirement row in the traveller's list: remaining grab slots, title,
 * status, traveller count, destination, a phone number through MyUtils.PhoneNumberFourCenter, and
 * a date range built from the dash-split start and end dates.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.util.MyUtils

class RequireCustomTravelAdapter(layoutResId: Int) : BaseQuickAdapter<TravelCustomResultData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TravelCustomResultData?) {
        if (item != null) {
            val start:List<String>  = item.travel_date.split("-")
            val end:List<String>  = item.end_date.split("-")

            helper?.setText(R.id.mTextRequireNum, "剩余${item.number_of_remaining}个抢单名额...")
                    ?.setText(R.id.mTextTitle, item.title)
                    ?.setText(R.id.mTextState, item.status_zh)
                    ?.setText(R.id.mTextPersonalNum, "${item.number_of_travelers}")
                    ?.setText(R.id.mTextAddress, item.destination)
                    ?.setText(R.id.mTextPhone, MyUtils.PhoneNumberFourCenter(item.mobile))

            // 日期不含年-月-日三段时直接显示原始日期
            if(start.size <3 || end.size<3){
                helper?.setText(R.id.mTextDate,  "${item.travel_date}~${item.end_date} ${item.last_days}天")
            }else{
                // With three or more parts, indexes 1 and 2 are taken as month and day, so for [y,
                // m, d] the start shows as m月d日. The day count last_days ends both forms.
                helper?.setText(R.id.mTextDate,  "${start[1]}月${start[2]}日-${end[1]}月${end[2]}日 ${item.last_days}天")
            }
        }

    }
}
