/*
 * Lists HotelRoomModel rows with a radio button whose checked state lives on the item itself.
 * Tapping a row flips the button and copies the result into item.checked. convert restores the
 * button from item.checked on every bind, so recycled rows show the right state. isDistribution,
 * set at construction and mutable, makes the purchase-price slot show the sale price instead.
 */
package com.zx.ymy.adapter

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class RoomTypeAdapter(layoutResId:Int,var isDistribution:Boolean=false) :BaseQuickAdapter<HotelRoomModel,BaseViewHolder>(layoutResId) {

    init {
        setOnItemClickListener { adapter, view, position ->
            val item=adapter.data[position] as HotelRoomModel
            val mRadioButton=view.findViewById<RadioButton>(R.id.mRadioButton)
            mRadioButton.isChecked=!mRadioButton.isChecked
            item.checked=mRadioButton.isChecked
        }
    }
    override fun convert(helper: BaseViewHolder?, item: HotelRoomModel?) {
        if (helper==null||item==null)return
        helper.setText(R.id.mTextTitle,item.title)
            .setText(R.id.mTextPurchasePrice,MyUtils.doubleTrans(item.purchase_price))
            .setText(R.id.mTextRoomInfo,item.builtuparea+" " + item.bed_type
                    + " " + item.capacity
                    + " " + if (item.breakfast.isNullOrEmpty()) "不含早餐" else item.breakfast)
            .setText(R.id.mTextPrice,"售卖价:"+"￥"+MyUtils.doubleTrans(item.price))
        // In distribution mode the purchase label and value are overwritten with the sale price.
        // The separate price text is made invisible, not gone.
        if (isDistribution){
            helper.setText(R.id.mTextPurchaseName,"售卖价:")
                .setText(R.id.mTextPurchasePrice,MyUtils.doubleTrans(item.price))
                .setVisible(R.id.mTextPrice,false)
        }
        val mRadioButton=helper.getView<RadioButton>(R.id.mRadioButton)
        mRadioButton.isChecked=item.checked
    }
}
