/*
 * Immutable record of a user relation, with profile, role and sex fields.
 */
package com.zx.ymy.entity

data class CircleListData(
    val avatar: String,
    val created_at: String,
    val email: String,
    val friend_id: Int,
    val id: Int,
    val mobile: String,
    val nickname: String,
    val recommend_at: String,
    var recommend_status: Int,
    val role: String,
    val role_zh: String,
    val sex: Int,
    val sex_zh: String,
    val user_id: Int,
    val username: String
)
