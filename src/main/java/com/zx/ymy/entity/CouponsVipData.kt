/*
 * Holds one record with a Double price, an Int level and a CouponsVipItemData list.
 */
package com.zx.ymy.entity

data class CouponsVipData(
    val id: Int,
    val title: String,
    val price: Double,
    val image: String,
    val level: Int,
    val body: List<CouponsVipItemData>
)
