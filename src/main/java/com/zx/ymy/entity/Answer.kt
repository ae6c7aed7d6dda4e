/*
 * Immutable answer record holding the text, author and editor ids, timestamps, counters and flags;
 * deleted_at is typed Any, so its content is unconstrained.
 */
package com.zx.ymy.entity

data class Answer(
    val body: String,
    val comments_count: Int,
    val created_at: String,
    val created_by: Int,
    val deleted_at: Any,
    val deleted_by: Int,
    val favorites_count: Int,
    val followers_count: Int,
    val id: Int,
    val is_closed: String,
    val is_hidden: String,
    val question_id: Int,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int,
    val views: Int,
    val votes_count: Int
)
