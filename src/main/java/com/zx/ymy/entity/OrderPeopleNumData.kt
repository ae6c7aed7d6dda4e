package com.zx.ymy.entity

/**
 * Every field is required and mutable; mType is a plain Int with no meaning fixed here.
 */
data class OrderPeopleNumData(
    // Title
    var title:String,
    // Quantity
    var quantity: Int,
    // Content
    var content:String,
    // price
    var price:Double,
    // Type
    var mType: Int
)
