/*
 * Binds coupon cards: title, expiry date and face value, then a state chosen by status and
 * backgrounds chosen by module_en. Status 1 counts as unused and gets a tappable use button. Any
 * other status is shown as used, and the button's click listener is cleared. The module branches
 * run after the status block, so for hotel, life and tour coupons they set the final backgrounds
 * of the card and the use button.
 */
package com.zx.ymy.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.CouponsItemData
import com.zx.ymy.R

class CouponItemAdapter(layoutResId: Int) :
    BaseQuickAdapter<CouponsItemData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: CouponsItemData?) {
        item?.let {
            //优惠券名称
            helper?.setText(com.zx.zsh.R.id.mTvCouponsTitle, item.title)
            //优惠券到期时间
            helper?.setText(R.id.mTvExpriedDate, "有效期至：${item.expired_at}")
            //优惠券面额
            helper?.setText(com.zx.zsh.R.id.mTvCouponsPrice, "￥${item.denomination}")
            if (item.status == 1) {//未使用
                // Only unused coupons route taps on the use button to the adapter's item-child
                // click listener.
                helper?.addOnClickListener(R.id.mTvUseBtn)
                helper?.setText(R.id.mTvUseBtn, "立即使用")
                helper?.setTextColor(R.id.mTvLabelTitle, ContextCompat.getColor(mContext, R.color.white))
                helper?.setText(R.id.mTvLabelTitle, "未使用")
                helper?.setTextColor(R.id.mTvLabelTitle, ContextCompat.getColor(mContext,R.color.colorFF6600))
                helper?.setBackgroundRes(R.id.mTvLabelTitle,R.drawable.shape_unuse_title_raidus2_5)
            } else {//已使用
                // Clearing the listener stops a recycled row that last showed an unused coupon
                // from still reporting taps on the button.
                helper?.getView<View>(R.id.mTvUseBtn)?.setOnClickListener(null)
                helper?.setText(R.id.mTvUseBtn, "已使用")
                helper?.setText(R.id.mTvLabelTitle, "已使用")
                helper?.setTextColor(R.id.mTvLabelTitle, ContextCompat.getColor(mContext, R.color.color999999))
                helper?.setBackgroundRes(R.id.mTvLabelTitle,R.drawable.shape_useed_title_raidus2_5)
                helper?.setBackgroundRes(R.id.mTvUseBtn,R.drawable.shape_useed_raidus2_5)
            }

            // mRlBg gets a background only in these three branches. Each branch pairs an unused
            // card image and button shape with a used one, chosen again by status.
            if (item.module_en == "hotel") {//住宿券
                if (item.status==1){
                    helper?.setBackgroundRes(R.id.mRlBg,R.mipmap.hotel_coupon_bg)
                    helper?.setBackgroundRes(R.id.mTvUseBtn,R.drawable.shape_hotel_touse_raidus2_5)
                }else{
                    helper?.setBackgroundRes(R.id.mRlBg,R.mipmap.hotel_coupons_use)
                    helper?.setBackgroundRes(R.id.mTvUseBtn,R.drawable.shape_useed_raidus2_5)
                }
            }

            if (item.module_en == "life") {//生活券
                if (item.status==1){
                    helper?.setBackgroundRes(R.id.mRlBg,R.mipmap.life_coupons)
                    helper?.setBackgroundRes(R.id.mTvUseBtn,R.drawable.shape_tour_touse_raidus2_5)
                }else{
                    helper?.setBackgroundRes(R.id.mRlBg,R.mipmap.life_coupons_use)
                    helper?.setBackgroundRes(R.id.mTvUseBtn,R.drawable.shape_useed_raidus2_5)
                }
            }

            if (item.module_en == "tour") {//旅游券
                if (item.status==1){
                    helper?.setBackgroundRes(R.id.mRlBg,R.mipmap.trip_coupons)
                    helper?.setBackgroundRes(R.id.mTvUseBtn,R.drawable.shape_life_touse_raidus2_5)
                }else{
                    helper?.setBackgroundRes(R.id.mRlBg,R.mipmap.trip_coupons_use)
                    helper?.setBackgroundRes(R.id.mTvUseBtn,R.drawable.shape_useed_raidus2_5)
                }
            }
        }

    }
}
