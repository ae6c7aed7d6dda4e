/*
 * Holds one comment with its author, timestamps, counters and nested replies as CommentX items;
 * author, voted and votes_count can be reassigned.
 */
package com.zx.ymy.entity

data class Comment(
    var author: Author,
    val comment: String,
    val commentable_id: Int,
    val commentable_type: String,
    val comments: List<CommentX>,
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
