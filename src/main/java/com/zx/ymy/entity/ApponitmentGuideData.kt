/*
 * Holds one guide's profile as an immutable record: ID documents, bank details, contact data,
 * ratings, price and a list of Schedule entries. Several attributes come in pairs, a raw Int code
 * or list beside a matching _zh String.
 */
package com.zx.ymy.entity

/**
 * Every property is non-null and has no default, so each one must be supplied when constructing.
 * Ratings are Strings while price is a Double. As a data class it gets value-based equals,
 * hashCode, copy and componentN.
 */
data class ApponitmentGuideData(
    val id_back_photo: String,
    val id_front_photo: String,
    val id_number: String,
    val account_name: String,
    val age_range: Int,
    val age_range_zh: String,
    val avatar: String,
    val bank_account: String,
    val bank_name: String,
    val email: String,
    val goodat_type: List<String>,
    val goodat_type_zh: String,
    val guide_number: String,
    val guide_photo: String,
    val guide_years: Int,
    val guide_years_zh: String,
    val id: Int,
    val language: List<String>,
    val language_zh: String,
    val mobile: String,
    val nickname: String,
    val opening_word: String,
    val role: String,
    val role_zh: String,
    val schedules: List<Schedule>,
    val service_area: String,
    val service_area_code: List<String>,
    val sex: Int,
    val sex_zh: String,
    val status: Int,
    val status_zh: String,
    val truename: String,
    val username: String,
    val service_people: Int,
    val rating_user: String ,
    val rating_agency: String,
    val rating_platform: String,
    val rating: String,
    val price:Double,
)
