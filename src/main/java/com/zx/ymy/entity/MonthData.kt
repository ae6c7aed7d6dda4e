/*
 * Holds one dated entry with day and week labels, purchase and retail prices, and quantity counts.
 */
package com.zx.ymy.entity

/**
 * isSelect is the only var, so only it changes after construction; like every property it counts
 * in equals, hashCode and copy.
 */
data class MonthData(
    val boutique_id: Int,
    val date_status: String,
    val day: Int,
    val day_zh: String,
    val departure_date: String,
    val id: Int,
    val name: String,
    val ordered_quantity: Int,
    val purchase_price: Double,
    val quantity: Int,
    val remainder_quantity: Int,
    val retail_price: Double,
    val week: Int,
    val week_zh: String,
    var isSelect: Int
)
