/*
 * Holds one item's fields as an immutable value with generated equality, hashing and copy.
 */
package com.zx.ymy.entity

data class RightsShopDataItem(
    val id: Int,
    val category: Int,
    val title: String,
    val cover_image: String,
    val purchase_price: Double,
    val price: Double,
    val is_hot: Double,
    val type: String,
    val type_zh: String
)
