/*
 * Data holder for one question with its author, answers, counters and flags; equals, hashCode and
 * copy come from the data class.
 */
package com.zx.ymy.entity

/**
 * Only answers_count, favorited, favorites_count, voted and votes_count are var, so only those can
 * change after construction.
 */
data class QuestionsData(
    val answers: List<Answer>,
    var answers_count: Int,
    val author: Author,
    val body: String,
    val comments_count: Int,
    val created_at: String,
    val created_by: Int,
    var favorited: Int,
    var favorites_count: Int,
    val followers_count: Int,
    val id: Int,
    val is_closed: String,
    val is_hidden: String,
    val is_hot: Int,
    val title: String,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int,
    val views: Int,
    var voted: Int,
    var votes_count: Int
)
