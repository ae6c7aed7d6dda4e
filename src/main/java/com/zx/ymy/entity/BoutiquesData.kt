/*
 * A single data class holds every field of one listing record. Only is_distribute and isSelect are
 * var, so those two can change after the object is built.
 */
package com.zx.ymy.entity

/**
 * Being a data class, equals, hashCode and copy cover every constructor property, including the
 * mutable isSelect. Toggling isSelect therefore changes equality and hash. author and the elements
 * of comments, images and teams are typed Any, so readers must cast them. Every property is
 * non-null and has no default, so each value must be supplied.
 */
data class BoutiquesData(
    val additional_instruction: String,
    val audited_at: String,
    val audited_by: Int,
    val audited_opinion: String,
    val audited_status: Int,
    val author: Any,
    val comments: List<Any>,
    val comments_count: Int,
    val cover_image: String,
    val created_at: String,
    val destination: String,
    val destination_code: List<String>,
    val favorited: Int,
    val favorites_count: Int,
    val feature: String,
    val fee_include: String,
    val fee_notinclude: String,
    val id: Int,
    val images: List<Any>,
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
    val show_price: Double,
    val provider: String,
    val purchase_price: Double,
    val recommend_at: String,
    val recommend_by: Int,
    val recommend_status: Int,
    val shopping_instruction: String,
    val teams: List<Any>,
    val title: String,
    val travels: List<Travel>,
    val type: String,
    val type_zh: String,
    val user_id: Int,
    val views: Int,
    val visitor_information: String,
    val voted: Int,
    val votes_count: Int,
    val commission: Double, //佣金
    var is_distribute: Int, //是否为分销商品
    var isSelect: Boolean) //是否选中
