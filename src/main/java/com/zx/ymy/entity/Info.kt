/*
 * Immutable record of organization, bank and license photo fields; being a data class gives value
 * equality and copy.
 */
package com.zx.ymy.entity

data class Info(
    val account_name: String,
    val bank_account: String,
    val bank_license_photo: String,
    val bank_name: String,
    val business_license_photo: String,
    val from: String,
    val mobile: String,
    val organization_code: String,
    val organization_name: String,
    val other_photo: String,
    val to: String
)
