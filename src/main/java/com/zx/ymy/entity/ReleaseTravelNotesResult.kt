/*
 * Immutable record of one travel note, holding its author, content paragraphs, route codes,
 * departure date, price, trip length and counters for views, votes, favorites and comments.
 */
package com.zx.ymy.entity

/**
 * Every property is a val with no default, so all must be given at construction; author and
 * comments are typed Any and need casting before use.
 */
data class ReleaseTravelNotesResult (
        val author: Any,
        val comments: List<Any>,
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
        val price: Double,
    val traveler: String,
    val type: Int,
    val type_zh: String,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int,
    val views: Int,
    val voted: Int,
    val votes_count: Int
)
