/*
 * Immutable record of two Int and three String fields, compared by value.
 */
package com.zx.ymy.entity

data class LogisticsData(
    val id: Int,
    val type: String,
    val type_zh: String,
    val express_no: String,
    val status: Int
)
