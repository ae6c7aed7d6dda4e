/*
 * Holds one immutable record of profile fields (strings, ints and string lists) with no logic of
 * its own; equality, hashing, copy and toString come from all its properties.
 */
package com.zx.ymy.entity

/**
 * Every property is non-null, so each value must be supplied. Pairs such as sex and sex_zh are
 * stored separately, and nothing keeps them consistent.
 */
data class InfoData(
    val account_name: String,
    val age_range: Int,
    val age_range_zh: String,
    val avatar: String,
    val bank_account: String,
    val bank_name: String,
    val cover_image: String,
    val email: String,
    val goodat_type: List<String>,
    val goodat_type_zh: String,
    val guide_number: String,
    val guide_photo: String,
    val guide_years: Int,
    val guide_years_zh: String,
    val id_back_photo: String,
    val id_front_photo: String,
    val id_number: String,
    val language: List<String>,
    val language_zh: String,
    val opening_word: String,
    val profile: String,
    val rating: String,
    val rating_agency: String,
    val rating_platform: String,
    val rating_user: String,
    val service_area: String,
    val service_area_code: List<String>,
    val service_feature_tag: List<String>,
    val sex: Int,
    val sex_zh: String,
    val truename: String,
    val wx_avatar: String,
    val wx_nickname: String,
    val wx_number: String
)
