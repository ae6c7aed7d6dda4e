/*
 * Holds one profile record with account, bank, identity, contact, service and schedule fields; as
 * a data class it gets equals, hashCode and copy from every constructor property.
 */
package com.zx.ymy.entity

/**
 * Only avatar, id, nickname, truename and username are var; changing one also changes equals and
 * hashCode results.
 */
data class RecommendTGData(
    val account_name: String,
    val age_range: Int,
    val age_range_zh: String,
    var avatar: String,
    val bank_account: String,
    val bank_name: String,
    val email: String,
    val goodat_type_zh:String,
    val guide_number: String,
    val guide_photo: String,
    val guide_years_zh: String,
    var id: Int,
    val id_number: String,
    val language_zh: String,
    val mobile: String,
    var nickname: String,
    val opening_word: String,
    val role: String,
    val role_zh: String,
    val schedules:List<Schedule>,
    val service_area: String,
    val sex: Int,
    val sex_zh: String,
    val status: String,
    val status_zh: String,
    var truename: String,
    var username: String,
    val service_people: Int
)
