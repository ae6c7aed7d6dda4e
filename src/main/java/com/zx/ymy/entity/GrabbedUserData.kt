/*
 * Holds a user's profile as fourteen read-only strings, even id and rating; data-class equality
 * compares all of them.
 */
package com.zx.ymy.entity

data class GrabbedUserData(
    val avatar: String,
    val id: String,
    val mobile: String,
    val nickname: String,
    val sex: String,
    val sex_zh: String,
    val truename: String,
    val username: String,
    val wx_avatar: String,
    val wx_nickname: String,
    val wx_number: String,
    val rating: String,
    val goodat_type_zh: String,
    val profile: String
)
