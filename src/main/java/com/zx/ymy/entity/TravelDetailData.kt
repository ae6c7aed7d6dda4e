/*
 * Holds the full detail of one travel post as an immutable value: the author, the comments, tags
 * and content lines, the route and dates, counters and flags, and one linked product.
 */
package com.zx.ymy.entity

/**
 * All properties are non-null and have no defaults, so every one must be supplied when the object
 * is built. Dates and price stay plain strings, and equals and copy cover every field.
 */
data class TravelDetailData(
    val author: AuthorData,
    val comments: List<Comment>,
    val tags: List<String>,
    val comments_count: Int,
    val content: List<String>,
    val cover_image: String,
    val created_at: String,
    val created_by: Int,
    val departure: String,
    val departure_code: String,
    val departure_date: String,
    val destination: String,
    val destination_code: String,
    val favorited: Int,
    val favorites_count: Int,
    val id: Int,
    val is_hot: Int,
    val last_days: Int,
    val title: String,
    val price: String,
    val traveler: String,
    val type: Int,
    val type_zh: String,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int,
    val views: Int,
    val voted: Int,
    val votes_count: Int,
    val related_product: RelatedProductData
)
