/*
 * Holds one feed item with its author, related product, tags and counts.
 */
package com.zx.ymy.entity

/**
 * Only the favorite, comment and vote fields and rank are var, so only those can be updated in
 * place.
 */
data class HomeData (
    val avatar: String,
    val city_code: String,
    val cover_image: String, // 图片url地址
    var favorites_count: Int, // 收藏数量
    var comments_count: Int, // 评论数量
    val views: Int, // 浏览数量
    val id: Int, // 动态流id
    var favorited: Int, // 1收藏过
    val title: String, // 标题
    val type: String,
    val tags: List<String>, // 标签
    val author: Author,
    val related_product: RelatedProductData,
    val user_id: Int, // 用户id
    val username: String,
    val nickname: String,
    val video:String,
    var voted: Int, // 1赞过
    var votes_count: Int, // 赞数量
    var rank:Int
)
