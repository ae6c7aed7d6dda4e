/*
 * Holds one earnings record as read-only values, with equality, hashing, copy and toString
 * generated by the data class from every constructor field.
 */
package com.zx.ymy.entity

/**
 * Most money fields are Double, but the two distribution actual amounts are Strings, so callers
 * must convert them before doing arithmetic.
 */
data class EarningData(
    val commission: Double,
    val profit: Double,
    val created_at: String,
    val distributor_id: Int,
    val id: Int,
    val reseller_id: Int,
    val order_amount: Double,
    val order_id: Int,
    val order_number: String,
    val order_title: String,
    val order_type: String,
    val order_type_zh: String,
    val ordered_at: String,
    val ordered_by: Int,
    val paid_type: Int,
    val paid_type_zh: String,
    val purchase_amount: Double,
    val serviced_by: Int,
    val settled_at: String,
    val settled_by: Int,
    val settlement_amount: Double,
    val status: Int,
    val supplier_id: Int,
    val updated_at: String,
    val user_id: Int,
    val distribution_actual_amount: String,
    val secondary_distribution_actual_amount: String
)
