/*
 * Carries one video post with its author, tags, comments, counters and a related product.
 */
package com.zx.ymy.entity

data class VideoData(
    val author: Author,
    val comments: List<Any>,
    val tags: List<String>,
    val comments_count: Int,
    val cover_image: String,
    val created_at: String,
    val created_by: Int,
    var favorited: Int,
    var favorites_count: Int,
    val id: Int,
    val is_hot: Int,
    val title: String,
    val position: String,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int,
    val video: String,
    val views: Int,
    var voted: Int,
    var votes_count: Int,
    val related_product: RelatedProductData
)
