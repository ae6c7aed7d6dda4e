/*
 * Fills one row per custom travel request with the remaining grab slots, title, traveler count,
 * destination, a phone passed through MyUtils, and a date range with its day count. The
 * vie-for-order button is always hidden. The state text comes from the item's own grab record when
 * one exists.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.util.MyUtils

class AleadyCustomTravelVieForAdapter(layoutResId: Int) : BaseQuickAdapter<TravelCustomResultData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TravelCustomResultData?) {
        item?.let {
            // Dates are split on hyphens. A value shaped like year-month-day gives three parts,
            // which the check below needs before indexing.
            val startDate = it.travel_date.split("-")
            val endDate = it.end_date.split("-")
            helper?.setText(R.id.mTextRequireNum, "剩余${item.number_of_remaining}个抢单名额...")
                    ?.setText(R.id.mTextTitle, it.title)
                    ?.setText(R.id.mTextPersonalNum, it.number_of_travelers.toString())
                    ?.setText(R.id.mTextAddress, it.destination)
                    ?.setText(R.id.mTextPhone, MyUtils.PhoneNumberFourCenter(it.mobile))
                    ?.setGone(R.id.mTextVieForOrder, false)
            // Month and day are taken from the second and third parts of the date
            if (startDate.size >= 3 && endDate.size >= 3) {
                helper?.setText(R.id.mTextDate, "${startDate[1]}月${startDate[2]}日-${endDate[1]}月${endDate[2]}日 ${item.last_days}天")
            } else {
                helper?.setText(R.id.mTextDate, "${item.travel_date}~${item.end_date} ${item.last_days}天")
            }
            val myGrab = item.my_grab
            // Without a grab record the state is cleared, so a recycled row does not keep an
            // earlier status.
            if (myGrab!=null){
                helper?.setText(R.id.mTextState,myGrab.status_zh)
            }else{
                helper?.setText(R.id.mTextState,"")
            }
          

        }
    }


}
