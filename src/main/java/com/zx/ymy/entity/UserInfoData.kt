/*
 * Holds one user's profile as a single value object, grouping identity and licence photos, bank
 * details, guide qualifications, role and status codes, and nested supplier and info records.
 */
package com.zx.ymy.entity

/**
 * Many values come in pairs, a raw code or list beside a _zh display string (sex and sex_zh,
 * language and language_zh), and nothing links them, so a copy that changes one leaves the other
 * unchanged. recommend_status is the only var, so it alone can change after construction, and the
 * generated equals and hashCode include it.
 */
data class UserInfoData(
    val id_back_photo: String,
    val id_front_photo: String,
    val id_number: String,
    val account_name: String,
    val age_range: Int,
    val age_range_zh: String,
    val avatar: String,
    val bank_account: String,
    val bank_license_photo: String,
    val bank_name: String,
    val business_license_photo: String,
    val business_permit_photo: String,
    val cover_image: String,
    val email: String,
    val goodat_type: List<String>,
    val goodat_type_zh: String,
    val guide_number: String,
    val guide_photo: String,
    val guide_years: String,
    val guide_years_zh: String,
    val rating: String,
    val id: Int,
    val language: List<String>,
    val language_zh: String,
    val mobile: String,
    val nickname: String,
    val wx_number: String,
    val opening_word: String,
    val organization_code: String,
    val organization_name: String,
    val profile: String,
    val role: String,
    val role_type: String,
    val is_admin: Int,
    val role_zh: String,
    val service_area: String,
    val service_area_code: List<String>,
    val sex: Int,
    val sex_zh: String,
    val status: Int,
    val status_color: String,
    val status_zh: String,
    val status_zh_color: String,
    val truename: String,
    val username: String,
    val friend_id: Int,
    var recommend_status: Int,
    val supplier: SupplierData,
    val info: InfoData,

    val invisible_platform_lib: Int, // 是否隐藏平台库
    val distribution_rate: Int, // 分销比例
    val can_pub_activity: Int,  // 供应商发布活动权限
    val is_real_customizer: Int  // 是否为真实定制人
)
