/*
 * Shows hotel room options as a list of checkable rows. A row click toggles its radio button,
 * copies the new state into the model's checked flag and fires the check callback. On binding, a
 * room is pre-checked when its id is among the codes that PolSelectDialog.map stores under the
 * resource id given through setResId.
 */
package com.zx.ymy.adapter

import android.view.View
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.dialog.PolSelectDialog
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.util.MyUtils

class POIRoomTypeAdapter(layoutResId: Int)
    : BaseQuickAdapter<HotelRoomModel, BaseViewHolder>(layoutResId) {

    /**
     * Key into PolSelectDialog.map; it stays 0 until setResId is called.
     */
    private var resId: Int = 0

    private var checkCallBack: (() -> Unit)? = null

    init {
        setOnItemClickListener(object : OnItemClickListener {
            // The radio button is toggled by hand, so clicking a checked row unchecks it, and
            // other rows are left unchanged.
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val hotelRoomModel = adapter.data[position] as HotelRoomModel
                val radioButton = view.findViewById<RadioButton>(R.id.mRadioButton)
                radioButton.isChecked = !radioButton.isChecked
                hotelRoomModel.checked = radioButton.isChecked
                checkCallBack?.invoke()
            }
        })
    }

    fun setCheckCallBack(callBack: () -> Unit) {
        this.checkCallBack = callBack
    }

    fun setResId(resId: Int) {
        this.resId = resId
    }

    override fun convert(helper: BaseViewHolder?, item: HotelRoomModel?) {
        if (helper != null && item != null) {
            // Binding sets the item's price and purchase price to "0", so the retail price text
            // always shows doubleTrans of "0" whatever price the model held before.
            item.price = "0"
            item.purchase_price = "0"
            helper.setText(com.zx.zsh.R.id.mTextTitle, item.title)
                    .setText(com.zx.zsh.R.id.mTextRetailPrice, MyUtils.doubleTrans(item.price))
                    .setText(com.zx.zsh.R.id.mTextRoomInfo, "${item.builtuparea} ${item.bed_type} ${item.capacity} ${if (item.breakfast.isNullOrEmpty()) "不含早餐" else item.breakfast}")
                    .setGone(com.zx.zsh.R.id.mTextPrice, false)
                    .setGone(com.zx.zsh.R.id.mTextPurchasePrice, false)
                    .setGone(R.id.mTextPurchaseName, false)
                    .setGone(R.id.mTextPurchaseUnit, false)
                    .setGone(R.id.mLinearRetailPrice, false)
            val radioButton = helper.getView<RadioButton>(R.id.mRadioButton)
            // A match only sets checked to true; a room whose id is not listed keeps its current
            // flag, such as one set by an earlier click.
            if (PolSelectDialog.map.containsKey(resId)) {
                val codes = PolSelectDialog.map[resId]!!
                if (codes.contains(item.id.toString())) {
                    item.checked = true
                }
            }
            radioButton.isChecked = item.checked
        }
    }


}
