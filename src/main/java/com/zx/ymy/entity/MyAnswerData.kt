/*
 * Holds one authored text record with its Author, linked Question, counters and timestamps, all
 * read-only.
 */
package com.zx.ymy.entity

/**
 * question_id is kept beside the nested question, and the flags differ in type: is_closed and
 * is_hidden are strings, is_hot an Int.
 */
data class MyAnswerData(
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
    val voted: Int,
    val votes_count: Int
)
