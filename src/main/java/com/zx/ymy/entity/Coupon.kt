/*
 * Holds a count paired with its module and module_zh strings.
 */
package com.zx.ymy.entity

data class Coupon(
    val count: Int,
    val module: String,
    val module_zh: String
)
