/*
 * Holds one answer with its author, question, body text, counters and string timestamps, with
 * data-class equality and copy.
 */
package com.zx.ymy.entity

/**
 * Only voted and votes_count are var, so they can change after construction.
 */
data class QuestionAnswerData(
    val author: Author,
    val body: String,
    val comments_count: Int,
    val created_at: String,
    val created_by: Int,
    val favorites_count: Int,
    val id: Int,
    val is_closed: String,
    val is_hidden: String,
    val is_hot: Int,
    val question: Question,
    val question_id: Int,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int,
    val views: Int,
    var voted: Int,
    var votes_count: Int
)
