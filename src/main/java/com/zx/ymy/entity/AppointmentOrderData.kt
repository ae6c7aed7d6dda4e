/*
 * Immutable order record whose generated equals and hashCode compare all twenty fields.
 */
package com.zx.ymy.entity

data class AppointmentOrderData(
    val amount: Double,
    val cover_image: String,
    val created_at: String,
    val end_date: String,
    val id: Int,
    val number: String,
    val orderable_id: Int,
    val orderable_type: String,
    val paid_type: Any,
    val paid_type_zh: String,
    val seller_id: Int,
    val start_date: String,
    val status: Int,
    val supplier_id: Int,
    val title: String,
    val type: String,
    val type_zh: String,
    val updated_at: String,
    val user_id: Int,
    val vendor_id: Int
)
