/*
 * Immutable record: AuthorX author, created_at text, id, title, user_id.
 */
package com.zx.ymy.entity

data class Question(
        val author: AuthorX,
        val created_at: String,
        val id: Int,
        val title: String,
        val user_id: Int
)
