/*
 * Shows a bottom popup with a hotel price breakdown. onCreate writes the total with a yuan sign,
 * formatted by MyUtils.doubleTrans, along with the room title and price text. The close icon
 * dismisses it. The properties are read only in onCreate, so later changes do not reach the views.
 */
package com.zx.ymy.dialog

import android.content.Context

import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.dialog_hotel_price_detail.view.*

/**
 * des    酒店 价格明细 Dialog
 *
 */
class HotelPriceDetailDialog(
    context: Context,
    var totalPrice: Double,
    var roomTitle: String,
    var roomPriceNum: String
) :
    BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_hotel_price_detail
    }

    override fun onCreate() {
        super.onCreate()

        mTextTotalPrice.text = "￥" + MyUtils.doubleTrans(totalPrice)
        mTextRoomTitle.text = roomTitle
        mTextPriceNum.text = roomPriceNum

        mImageColse.setOnClickListener {
            dismiss()
        }

    }
}
