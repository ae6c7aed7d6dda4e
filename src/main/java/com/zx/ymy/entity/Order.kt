/*
 * Immutable record with fifteen read-only properties and generated equals, hashCode and copy.
 */
package com.zx.ymy.entity

/**
 * Because amount and paid_amount are Double, the generated equals compares them exactly as binary
 * values.
 */
data class Order(val amount: Double,
                 val created_at: String,
                 val id: Int,
                 val number: String,
                 val orderable_id: Int,
                 val orderable_type: String,
                 val out_trade_no: String,
                 val paid_amount: Double,
                 val paid_at: String,
                 val paid_type: Int,
                 val paid_type_zh: String,
                 val pay_time: String,
                 val status: Int,
                 val status_zh: String,
                 val user_id: Int)
