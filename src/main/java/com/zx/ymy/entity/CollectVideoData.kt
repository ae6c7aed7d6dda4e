/*
 * Holds one collected video and its counts; unlike CollectQuestionData, voted and votes_count are
 * val and cannot change.
 */
package com.zx.ymy.entity

data class CollectVideoData(
    val author: Author,
    val comments_count: Int,
    val cover_image: String,
    val created_at: String,
    val favorites_count: Int,
    val id: Int,
    val is_hot: Int,
    val title: String,
    val views: Int,
    val voted: Int,
    val votes_count: Int
)
