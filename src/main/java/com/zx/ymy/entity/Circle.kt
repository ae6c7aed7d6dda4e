/*
 * Immutable record of a user's avatar, numeric id, mobile and nickname.
 */
package com.zx.ymy.entity

data class Circle(
    val avatar: String,
    val id: Int,
    val mobile: String,
    val nickname: String
)
