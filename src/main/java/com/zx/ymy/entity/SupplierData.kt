/*
 * Holds one supplier's profile as an immutable value: contact details, photo fields, role labels
 * and permission-style flags.
 */
package com.zx.ymy.entity

/**
 * Every field is a non-null String except can_pub_activity, an Int; equality compares all fields.
 */
data class SupplierData(
    val address: String,
    val avatar: String,
    val bank_license_photo: String,
    val business_license_photo: String,
    val business_permit_photo: String,
    val code: String,
    val mobile: String,
    val name: String,
    val nickname: String,
    val other_photo: String,
    val role: String,
    val role_type: String,
    val role_zh: String,
    val can_pub_activity: Int,
    val distribution_wages_grant: String
)
