/*
 * Immutable profile record: avatar URL, location fields, integer gender, language and nickname.
 */
package com.zx.ymy.entity

data class WxUserInfo(
    val avatarUrl: String,
    val city: String,
    val country: String,
    val gender: Int,
    val language: String,
    val nickName: String,
    val province: String
)
