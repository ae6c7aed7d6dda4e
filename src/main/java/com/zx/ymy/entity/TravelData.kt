package com.zx.ymy.entity

/**
 * 游记或者文章
 */
data class TravelData(
    val author: AuthorDetail,
    val comments: List<Any>,
    val comments_count: Int,
    val content: List<String>,
    val content_trans: String,
    val cover_image: String,
    val created_at: String,
    val created_by: Int,
    val departure: String,
    val departure_code: String,
    val departure_date: String,
    val destination: String,
    val destination_code: String,
    var favorited: Int,
    var favorites_count: Int,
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
    var voted: Int,
    var votes_count: Int,
    // 关联的产品
    val related_product: RelatedProductData
)
