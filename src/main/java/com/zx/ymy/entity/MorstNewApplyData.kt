/*
 * Holds one application record as immutable values: identity and photo fields, bank and
 * organization details, guide data, contact and city, audit outcome, and creation and update
 * stamps, with the nested info object kept as its own type.
 */
package com.zx.ymy.entity

/**
 * As a data class, its equality, hashCode, toString and copy cover all thirty-three constructor
 * properties. Every property is non-null, so each must be given a value when an instance is built.
 */
data class MorstNewApplyData(
    val id_back_photo: String,
    val id_front_photo: String,
    val id_number: String,
    val account_name: String,
    val apply_state: String,
    val apply_type: String,
    val audited_at: String,
    val audited_by: Int,
    val audited_opinion: String,
    val audited_status: Int,
    val audited_status_zh: String,
    val bank_account: String,
    val bank_license_photo: String,
    val bank_name: String,
    val business_license_photo: String,
    val business_permit_photo: String,
    val can_audit: Int,
    val created_at: String,
    val created_by: Int,
    val from: String,
    val guide_number: String,
    val guide_photo: String,
    val id: Int,
    val info: Info,
    val mobile: String,
    val city: String,
    val organization_code: String,
    val organization_name: String,
    val other_photo: String,
    val to: String,
    val truename: String,
    val updated_at: String,
    val updated_by: Int
)
