/*
 * Holds an author's avatar and nickname as an immutable value with generated equality and copy.
 */
package com.zx.ymy.entity

data class AuthorX(
    val avatar: String,
    val nickname: String
)
