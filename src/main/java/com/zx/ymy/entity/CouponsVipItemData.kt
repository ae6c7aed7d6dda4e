/*
 * Immutable value type holding three non-null strings for one coupon VIP list item.
 */
package com.zx.ymy.entity

data class CouponsVipItemData(
    val icon: String,
    val body: String,
    val description: String,
) {
}
