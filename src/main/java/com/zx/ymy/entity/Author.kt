/*
 * Holds one author's profile fields, all mutable except role_zh; as a data class, equality
 * compares every field.
 */
package com.zx.ymy.entity

data class Author(
    var avatar: String,
    var followed: Int,
    var id: Int,
    val role_zh: String,
    var role: String,
    var mobile: String,
    var nickname: String,
    var truename: String,
    var username: String
)
