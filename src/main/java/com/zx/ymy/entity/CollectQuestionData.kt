/*
 * Holds one collected question and its counts; only voted and votes_count are var, so they can
 * change in place.
 */
package com.zx.ymy.entity

data class CollectQuestionData(
    val author: Author,
    val body: String,
    val comments_count: Int,
    val created_at: String,
    val favorites_count: Int,
    val id: Int,
    val is_hot: Int,
    val title: String,
    val views: Int,
    var voted: Int,
    var votes_count: Int
)
