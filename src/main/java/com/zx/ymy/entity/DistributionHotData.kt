/*
 * Immutable record whose snake_case property names stand as-is, carrying several ids, titles and
 * prices.
 */
package com.zx.ymy.entity

/**
 * Fields price, purchase_price and show_price are independent Doubles; nothing here relates or
 * checks them.
 */
data class DistributionHotData(
    val cover_image: String,
    val created_at: String,
    val description: String,
    val explosivable_id: Int,
    val newable_id: Int,
    val explosivable_type: String,
    val id: Int,
    val price: Double,
    val purchase_price: Double,
    val show_price: Double,
    val supplier_id: Int,
    val title: String,
    val type: String,
    val type_zh: String,
    val user_id: Int,
    val source_type: String,
    val ticket_id: Int,
)
