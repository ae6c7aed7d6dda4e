/*
 * Shows a bottom popup with the price breakdown for a hotel-rights booking: the total, the room
 * title and count, and a coupon line. All values come ready-made through the constructor and are
 * written into the layout once, in onCreate.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R
import com.zx.ymy.util.MyUtils

class HotelRightsPriceDetailDialog(
    context: Context,
    var totalPrice: Double,
    var roomTitle: String,
    var roomPriceNum: String,
    var coupons: String,
    var couponsprice: String
): BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_rights_hotel_price_detail
    }

    override fun onCreate() {
        super.onCreate()
        // Only the total is formatted here, through MyUtils.doubleTrans with a yuan sign in front;
        // the other four strings are shown exactly as given.
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥${MyUtils.doubleTrans(totalPrice)}"
        findViewById<TextView>(R.id.mTextRoomTitle).text = roomTitle
        findViewById<TextView>(R.id.mTextPriceNum).text = roomPriceNum
        findViewById<TextView>(R.id.mTvCouponsTitle).text = coupons
        findViewById<TextView>(R.id.mTvCouponsPrice).text = couponsprice

        findViewById<ImageView>(R.id.mImageColse).setOnClickListener {
            dismiss()
        }

    }


}
