/*
 * Same fields as Author but read-only, with role before role_zh, so positional arguments and
 * componentN differ.
 */
package com.zx.ymy.entity

data class AuthorData(
    val avatar: String,
    val followed: Int,
    val id: Int,
    val role: String,
    val role_zh: String,
    val mobile: String,
    val nickname: String,
    val truename: String,
    val username: String
)
