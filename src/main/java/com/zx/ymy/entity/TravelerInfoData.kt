/*
 * Traveler record for a user; name, identity number and isSelect are mutable.
 */
package com.zx.ymy.entity

data class TravelerInfoData(
    val created_at: String,
    val id: Int,
    var identity_num: String,
    var name: String,
    val user_id: Int,
    var isSelect: Boolean
)
