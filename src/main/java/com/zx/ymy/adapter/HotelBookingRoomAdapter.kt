/*
 * Binds one hotel room per list row. The cover image is loaded through Glide with a placeholder
 * and a 5dp rounded centre crop. The description line is built from bed type, area, window text
 * and built-up area, joined by full-width semicolons. The price line is styled with SpanUtils, and
 * isDistribution decides both which price field appears and whether a commission suffix is added.
 */
package com.zx.ymy.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * isDistribution is a var, so the price mode can change after construction; only rows bound after
 * the change use the new value.
 */
class HotelBookingRoomAdapter(layoutResId: Int, var isDistribution: Boolean = false) :
    BaseQuickAdapter<HotelRoomModel, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: HotelRoomModel?) {
        if (helper == null) return
        if (item == null) return
        Glide.with(mContext)
            .load(item.cover_image)
            .apply(
                RequestOptions().placeholder(com.zx.ymy.R.mipmap.default_img)
                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(5f)))
            )
            .into(helper.getView(R.id.mImagePicture))
        // Both strings pass through MyUtils.NoEmptyString first, and the length and contains
        // checks below run on that result.
        var capacity = MyUtils.NoEmptyString(item.capacity)
        var bed = MyUtils.NoEmptyString(item.bed_type)
        helper.setText(R.id.mTextTitleName, item.title)
            .setText(
                R.id.mTextRoomDescription,
                StringBuilder().apply {
                    // A bed type longer than six characters is cut to its first six plus "...", so
                    // a nine-character name shows six and then the dots. A name of six characters
                    // or fewer is shown whole.
                    append(
                        if (bed.length > 6) {
                            //如果床型的长度大于6 截取前六个 然后再拼接上...
                            bed.substring(0, 6) + "..."
                        } else {
                            bed
                        }
                    )
                        .append("；")
                        .append(
                            when {
                                // The three unit checks keep values like "25㎡", "25m²" or "25平米"
                                // as they are. Only a bare value such as "25" gets ㎡ appended,
                                // becoming "25㎡".
                                capacity.contains("㎡") -> {//已包含单位 直接显示
                                    capacity
                                }
                                capacity.contains("m²") -> {

                                    capacity
                                }
                                capacity.contains("平米") -> {

                                    capacity
                                }
                                else -> {
                                    //没有包含单位 面积+单位㎡
                                    "$capacity㎡"
                                }
                            }
                        )
                        .append("；")
                        .append(item.is_have_window_zh)
                        .append("；")
                        .append(item.builtuparea)
                }.toString()
            )
            .addOnClickListener(R.id.mTextBookingRoom)

        // With isDistribution true, item.price is shown and no suffix is added. Otherwise
        // purchase_price is shown, followed by a commission, and a null or empty commission is
        // passed as "0" before doubleTrans. The ￥ sign is 10sp bold and the amount 14sp bold. The
        // colorAccent quote colour is set on the last appended segment.
        SpanUtils.with(helper.getView<TextView>(R.id.mTextPrice))
            .append("￥")
            .setFontSize(SizeUtils.sp2px(10f))
            .setBold()
            .append(MyUtils.doubleTrans(if (isDistribution) item.price else item.purchase_price))
            .setFontSize(SizeUtils.sp2px(14f))
            .setBold()
            .append(if (isDistribution) "" else "   佣金:￥${MyUtils.doubleTrans(if (item.commission.isNullOrEmpty()) "0" else item.commission)}")
            .setQuoteColor(ContextCompat.getColor(mContext, com.zx.ymy.R.color.colorAccent))
            .create()
    }
}
