/*
 * Binds one GuideCustomResultData order into a row. It sets the title, the phone number passed
 * through MyUtils.PhoneNumberFourCenter, the destination, a cost string, a type badge coloured by
 * type_zh, and a month/day date range. mTextVieForOrder is registered as a child click target for
 * the owner's listener.
 */
package com.zx.ymy.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class GuideToVieForOrderAdapter(layoutResId: Int) : BaseQuickAdapter<GuideCustomResultData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: GuideCustomResultData?) {
        item?.let {
            var dataList=item.travel_date.split("-")
            var endDataList=item.end_date.split("-")
            // In this BaseViewHolder, setGone(id, true) makes a view VISIBLE and false makes it
            // GONE. So status_zh is written but hidden, and the vie button is shown. Price 300
            // with last_days 2 gives "￥300/天*2".
            helper?.setText(R.id.mTextTitle,item.title)?.setText(R.id.mTextState,item.status_zh)?.setText(R.id.mTextPhone,MyUtils.PhoneNumberFourCenter(item.mobile))?.setText(R.id.mTextAddress,item.destination)?.setText(R.id.mTextCost,"￥"+item.price+"/天*"+item.last_days)?.setGone(R.id.mTextState,false)?.setGone(R.id.mTextVieForOrder,true)?.addOnClickListener(R.id.mTextVieForOrder)
            val mTextType=helper?.getView<TextView>(R.id.mTextType)
            mTextType?.text=item.type_zh.toString()
            // Only an exact match gets the accent text and light orange shape; every other type_zh
            // gets the blue pair. Both branches set colour and background, so recycled badges are
            // fully overwritten.
            if (item.type_zh=="个人"){
                mTextType?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.colorAccent))
                mTextType?.setBackgroundResource(com.zx.ymy.R.drawable.shape_22ff6600_radius30)
            }else{
                mTextType?.setTextColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.color00A4E9))
                mTextType?.setBackgroundResource(com.zx.ymy.R.drawable.shape_1600a4e9_radius30)
            }
            // With y-m-d dates the label joins month and day of both ends plus the day count. If
            // either date has fewer than three parts, the raw strings are joined with "~" instead.
            if (dataList.size>=3&&endDataList.size>=3){
                helper?.setText(R.id.mTextDate,dataList[1]+"月"+dataList[2]+"日"+"-"+endDataList[1]+"月"+endDataList[2]+"日 "+item.last_days+"天")
            }else{
                helper?.setText(R.id.mTextDate,item.travel_date+"~"+item.end_date+" "+item.last_days+"天")
            }
        }
    }

}
