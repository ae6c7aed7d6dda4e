/*
 * Holds a vendor profile as read-only strings: identity, role in two forms, contact details and
 * several licence and permit photo fields.
 */
package com.zx.ymy.entity

data class VendorData(
    val avatar: String,
    val role: String,
    val role_zh: String,
    val role_type: String,
    val address: String,
    val bank_license_photo: String,
    val business_license_photo: String,
    val business_permit_photo: String,
    val code: String,
    val mobile: String,
    val name: String,
    val nickname: String,
    val other_photo: String,
)
