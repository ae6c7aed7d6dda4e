/*
 * Immutable user record of an integer id and three strings; data-class equality compares all four.
 */
package com.zx.ymy.entity

data class UserInfo(
    val id: Int,
    val avatar: String,
    val nickname: String,
    val username: String
)
