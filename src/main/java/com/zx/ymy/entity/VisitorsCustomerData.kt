/*
 * Data class for one customer record, with contact details, sex as a number and as text, and
 * supplier and user ids.
 */
package com.zx.ymy.entity

data class VisitorsCustomerData(
    val created_at: String,
    val email: String,
    val id: Int,
    val mobile: String,
    val name: String,
    val openid: String,
    val sex: Int,
    val sex_zh: String,
    val supplement: String,
    val supplier_id: Int,
    val type: Int,
    val user_id: Int
)
