/*
 * Groups a Coupon list, an expiration_date string and one CouponsVipData record.
 */
package com.zx.ymy.entity

data class CouponsLevelData(
    val coupons: List<Coupon>,
    val expiration_date: String,
    val vip: CouponsVipData
)
