/*
 * Shows a bottom popup with one hotel room's details and a booking button. onCreate fills the
 * views from the HotelRoomModel passed to the constructor: a one-line spec summary built with
 * SpanUtils, the title, the policy, facility and bathroom texts, and a rounded cover image loaded
 * by Glide. Both buttons go through onClick. Booking calls bookingCallBack before dismissing, so
 * the caller decides what booking does.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * Describe:选择房型底部弹窗
 */
class HotelRoomDetailDialog(context: Context, var hotelRoomModel: HotelRoomModel, var bookingCallBack:() -> Unit): BottomPopupView(context),
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageClose -> {
                dismiss()
            }
            R.id.mTextBookingRoom -> {
                bookingCallBack.invoke()
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return com.zx.ymy.R.layout.dialog_hotel_room_detail
    }

    /**
     * Caps the popup at two thirds of screen height. The division happens first, so a 2340 px
     * screen gives 780 * 2 = 1560 px.
     */
    override fun getMaxHeight(): Int {
        return (ScreenUtils.getScreenHeight()/3)*2
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(com.zx.ymy.R.id.mImageClose).setOnClickListener(this)
        //预定按钮
        findViewById<TextView>(com.zx.ymy.R.id.mTextBookingRoom).setOnClickListener(this)

        val hotelAerial = MyUtils.NoEmptyString(hotelRoomModel.capacity)
        val breakfast = hotelRoomModel.breakfast
        var bedType = MyUtils.NoEmptyString(hotelRoomModel.bed_type)
        // A bed type longer than 10 characters is cut to its first 10 plus an ellipsis, which
        // keeps the spec line short.
        if (bedType.length > 10){
            bedType = bedType.substring(0, 10) + "..."
        }
        // Builds the spec line as segments separated by divider drawables. Breakfast shows 无早餐
        // when it is null, empty or 无. Next come the bed type and the area, which gets ㎡ appended
        // unless it already holds ㎡, m² or 平米, so 25 becomes 25㎡ while 25平米 is kept. The window
        // text and a fixed 禁烟 follow.
        SpanUtils.with(findViewById<TextView>(com.zx.ymy.R.id.mTextSpecification))
            .append((if (breakfast.isNullOrEmpty() || breakfast == "无") "无早餐" else breakfast) + "  ")
            .appendImage(com.zx.ymy.R.drawable.shape_e1e1e1_v_h10)
            .append("  $bedType  ")
            .appendImage(com.zx.ymy.R.drawable.shape_e1e1e1_v_h10)
            .append("  ${if (hotelAerial.contains("㎡") || hotelAerial.contains("m²") || hotelAerial.contains("平米")) hotelAerial else hotelAerial + "㎡"}  ")
            .appendImage(com.zx.ymy.R.drawable.shape_e1e1e1_v_h10)
            .append("  ${hotelRoomModel.is_have_window_zh}  ")
            .appendImage(com.zx.ymy.R.drawable.shape_e1e1e1_v_h10)
            .append("  禁烟")
            .create()

        findViewById<TextView>(com.zx.ymy.R.id.mTextRoomTitle).text = hotelRoomModel.title

        // 政策描述
        findViewById<TextView>(com.zx.ymy.R.id.mTextPolicyContent).text = hotelRoomModel.description

        // 设施描述
        findViewById<TextView>(com.zx.ymy.R.id.mTextFacilityContent).text = hotelRoomModel.facility.toString()

        // 浴室描述
        findViewById<TextView>(com.zx.ymy.R.id.mTextBathroomContent).text = hotelRoomModel.bathroom


        Glide.with(context)
            .load(hotelRoomModel.cover_image)
            .apply(
                RequestOptions()
                    .placeholder(com.zx.ymy.R.mipmap.default_img)
                    .transforms(
                        CenterCrop(),
                        RoundedCorners(SizeUtils.dp2px(4f))
                    ))
            .into(findViewById<ImageView>(com.zx.ymy.R.id.mImagePicture))
    }

}
