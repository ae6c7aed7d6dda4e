/*
 * Holds one detail record as a single immutable value. It groups text fields, prices, counters and
 * integer status codes for the audit, offline and recommend steps with nested author and
 * distributor objects and team, travel and package lists; the type only carries data and adds no
 * logic of its own.
 */
package com.zx.ymy.entity

/**
 * Every property is a non-null val with no default, so each construction must pass all of them. As
 * a data class, equals, hashCode and copy cover every property, and copy shares the nested lists
 * rather than duplicating them. Price, purchase price and commission are Doubles, so they carry
 * floating-point rounding.
 */
data class ButionDetailData(
    val additional_instruction: String,
    val audited_at: String,
    val audited_by: Int,
    val audited_opinion: String,
    val audited_status: Int,
    val author: AuthorDetail,
    val distributor: AuthorDetail,
    val comments: List<Any>,
    val comments_count: Int,
    val cover_image: String,
    val created_at: String,
    val destination: String, // 目的地
    val poster_description: String, // 海报描述
    val poster_pic: String,
    val spread_word: String, // 推广词
    val destination_code: List<String>,
    val favorited: Int,
    val favorites_count: Int,
    val sales_volume: Int,
    val feature: String, // 产品亮点
    val fee_include: String,
    val today: String,
    val fee_notinclude: String, // 费用不包含
    val id: Int,
    val link_id: Int,
    val images: List<String>,
    val video: String,
    val industry_reminder: String,
    val is_hot: Int,
    val keyword: String,
    val last_days: Int,
    val number: String,
    val offlined_at: String,
    val offlined_by: Int,
    val offlined_opinion: String,
    val offlined_status: Int,
    val price: Double,
    val provider: String,
    val purchase_price: Double,
    val recommend_at: String,
    val recommend_by: Int,
    val recommend_status: Int,
    val shopping_instruction: String,
    val teams: List<TeamData>,
    val title: String,
    val travels: List<Travel>,
    val type: String,
    val type_zh: String,
    val user_id: Int,
    val views: Int,
    val visitor_information: String,
    val voted: Int,
    val votes_count: Int,
    val role_zh: String,
    val product_desc: String,
    val commission: Double,
    val package_info: List<UpdatePackageData>,
    val reserve_restrict:String,
    val wechat_extension:String,
    val poster_title:String,
    val description: String,
    val is_distribute: Int
)
