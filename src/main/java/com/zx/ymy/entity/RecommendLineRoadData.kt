/*
 * Holds one recommended route record as a Kotlin data class, grouping its listing text, prices,
 * audit, offline and recommend status fields, counters and a list of Team entries.
 */
package com.zx.ymy.entity

/**
 * Every field is a non-null constructor property, so each value must be supplied when the record
 * is built. Only keyword is a var, so it is the only field that can be reassigned afterwards.
 * Generated equals, hashCode and copy use every field, including the teams list.
 */
data class RecommendLineRoadData(
    val additional_instruction: String,//额外说明
    val audited_at: String,
    val audited_by: Int,//审核者
    val audited_opinion: String,//审核意见
    val audited_status: Int,//类型审核状态
    val comments_count: Int,//评论数
    val cover_image: String,//展示图片
    val created_at: String,
    val destination: String,//目的地
    val favorited: Int,
    val favorites_count: Int,//收藏数
    val feature: String,
    val fee_include: String,//费用包含
    val fee_notinclude: String,//费用不包含
    val id: Int,
    val industry_reminder: String,//行业提醒
    val is_hot: Int,//是否热门
    var keyword: String,
    val last_days: Int,//线路天数
    val number: String,
    val offlined_at: String,
    val offlined_by: Int,//类型下线者
    val offlined_opinion: String,//类型下线意见
    val offlined_status: Int,//类型下线状态
    val price: Double,//价格
    val provider: String,
    val purchase_price: Double,//买手价格
    val recommend_at: String,
    val recommend_by: Int,//推荐者
    val recommend_status: Int,//推荐状态
    val shopping_instruction: String,
    val teams: List<Team>,//拼团信息
    val title: String,//标题
    val type: Int,//类型
    val type_zh: String,
    val user_id: Int,
    val views: Int,
    val visitor_information: String,
    val voted: Int,
    val votes_count: Int
)
