/*
 * Immutable value for one authorization record tied to a user, with timestamps kept as strings and
 * type given as number plus text.
 */
package com.zx.ymy.entity

data class UserAuthorizationData(
    val accesssToken: String,
    val created_at: String,
    val deleted_at: String,
    val iconurl: String,
    val id: Int,
    val name: String,
    val openid: String,
    val type: Int,
    val type_en: String,
    val type_zh: String,
    val uid: String,
    val unionid: String,
    val updated_at: String,
    val user_id: Int
)
