/*
 * Describes one cart product with its prices, postage and shipping details.
 */
package com.zx.ymy.entity

/**
 * count, id, amount, remark and addressId are mutable; prices stay strings while postage is a
 * Double.
 */
data class ShopcarProductData(
        val title: String,
        val cover_image: String,
        var count: Int,
        val purchase_price: String,
        val price: String,
        var id: Int,
        var amount: Int,
        val postage: Double,
        val postage_title: String,
        val description: String,
        val postage_template: ShopcarpostageModel,
        var remark: String,
        var addressId: Int

)
