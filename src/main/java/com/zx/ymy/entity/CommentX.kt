/*
 * Mirrors Comment's fields for a nested reply, but its own comments list is untyped and only voted
 * and votes_count can change.
 */
package com.zx.ymy.entity

data class CommentX(
    val author: Author,
    val comment: String,
    val commentable_id: Int,
    val commentable_type: String,
    val comments: List<Any>,
    val comments_count: Int,
    val created_at: String,
    val created_at_day: String,
    val created_at_month: String,
    val created_by: Int,
    val favorites_count: Int,
    val id: Int,
    var voted: Int,
    var votes_count: Int
)
