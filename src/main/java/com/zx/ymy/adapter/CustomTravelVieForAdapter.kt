/*
 * Fills one list row per TravelCustomResultData with the remaining-slot text, title, traveller
 * count, destination, phone and a date-range line. The phone goes through
 * MyUtils.PhoneNumberFourCenter before display. The state label is set GONE and mTextVieForOrder
 * is set VISIBLE and registered as a child-click view, so the hosting screen gets its taps through
 * the adapter's item-child click listener.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.util.MyUtils

class CustomTravelVieForAdapter(
    layoutResId: Int
) : BaseQuickAdapter<TravelCustomResultData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TravelCustomResultData?) {
        item?.let {
            // The split parts are only indexed after the size check below, so a date with fewer
            // than two dashes never reads past the list.
            val split = it.travel_date.split("-")
            val split2 = it.end_date.split("-")
            // If helper is null, this whole chain is skipped.
            helper?.setText(R.id.mTextRequireNum, "剩余" + item.number_of_remaining + "个抢单名额...")
                ?.setText(com.zx.zsh.R.id.mTextTitle, item.title)
                ?.setText(com.zx.zsh.R.id.mTextPersonalNum, item.number_of_travelers.toString())
                ?.setText(com.zx.zsh.R.id.mTextAddress, item.destination)
                ?.setText(com.zx.zsh.R.id.mTextPhone, MyUtils.PhoneNumberFourCenter(item.mobile))
                ?.setGone(com.zx.zsh.R.id.mTextState, false)
                ?.setGone(com.zx.zsh.R.id.mTextVieForOrder, true)
                ?.addOnClickListener(com.zx.zsh.R.id.mTextVieForOrder)
            // Month and day are the 2nd and 3rd parts of a "yyyy-MM-dd" date
            if (split.size >= 3 && split2.size >= 3) {
                helper?.setText(
                    com.zx.zsh.R.id.mTextDate,
                    split[1] + "月" + split[2] + "日-" + split2[1] + "月" + split2[2] + "日 " + it.last_days + "天"
                )
            }else{
                // Fallback when either date splits into fewer than three parts: both raw strings
                // are joined by "~", followed by last_days and "天".
                helper?.setText(
                    com.zx.zsh.R.id.mTextDate,
                    it.travel_date + "~" + it.end_date + " " + it.last_days + "天"
                )
            }
        }
    }
}
