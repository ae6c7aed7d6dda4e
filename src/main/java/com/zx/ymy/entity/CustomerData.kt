/*
 * Immutable profile record; several values come in pairs, such as sex and sex_zh, guide_years and
 * guide_years_zh, and role and role_zh.
 */
package com.zx.ymy.entity

/**
 * Generated equals and hashCode compare all nineteen properties, so two records with equal id
 * still differ if any other field differs.
 */
data class CustomerData(
    val avatar: String,
    val goodat_type_zh: String,
    val guide_years: Int,
    val guide_years_zh: String,
    val id: Int,
    val mobile: String,
    val nickname: String,
    val profile: String,
    val rating: String,
    val service_area: String,
    val service_area_code: List<String>,
    val service_feature_tag: List<String>,
    val sex: Int,
    val sex_zh: String,
    val supplier_id: Int,
    val truename: String,
    val username: String,
    val role: String,
    val role_zh: String
) {
}
