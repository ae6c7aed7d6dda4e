/*
 * Holds one ordered item; only address and product_id can be reassigned after construction.
 */
package com.zx.ymy.entity

data class ShopcarOrderData(
        val goodspath: String,
        var address: String,
        val goodstitle: String,
        val goodsdesc: String,
        val count: Int,
        val price: String,
        var product_id: Int
)
