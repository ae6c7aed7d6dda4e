/*
 * Pairs an id and amount with a nested ShopcarProductData as one record.
 */
package com.zx.ymy.entity

data class ShopcarOrderDetailsData(
    val id: Int, val amount: Int, val product: ShopcarProductData
)
