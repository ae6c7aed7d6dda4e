/*
 * Holds one evaluation record as an immutable value; because it is a data class, equality, hashing
 * and copy take every listed property into account.
 */
package com.zx.ymy.entity

/**
 * Scores are kept as String, and deleted_at, wx_avatar and wx_info are kept as Any, so no numeric
 * parsing or fixed shape is imposed here.
 */
data class EvaluateData(
    val body: String,
    val created_at: String,
    val deleted_at: Any,
    val id: Int,
    val ip: String,
    val openid: String,
    val order_id: Int,
    val plan_score: String,
    val score: String,
    val score_info: String,
    val service_attitude: String,
    val service_score: String,
    val sight_explain: String,
    val supplier_id: Int,
    val tags: List<String>,
    val target_supplier_id: Int,
    val target_user_id: Int,
    val travel_execution: String,
    val updated_at: String,
    val user_id: Int,
    val user_model: String,
    val wx_avatar: Any,
    val wx_city: String,
    val wx_country: String,
    val wx_info: Any,
    val wx_nickname: String,
    val wx_province: String,
    val wx_sex: Int
)
