/*
 * Holds one travel plan as an immutable value: its audit, offline and recommendation states, route
 * endpoints with codes, dates, counters, author, quotation, images and a list of travel entries.
 */
package com.zx.ymy.entity

/**
 * Every property is non-null and has no default, so each one must be supplied. The generated
 * equals, hashCode and copy cover all of them. Unlike the other route codes, midway_code is typed
 * Any.
 */
data class PlanData(
    val audited_at: String,
    val audited_by: Int,
    val audited_opinion: String,
    val audited_status: Int,
    val audited_status_zh: String,
    val author: AuthorDetail,
    val begin_date: String,
    val category: String,
    val cover_image: String,
    val created_at: String,
    val departure: String,
    val departure_code: String,
    val destination: String,
    val destination_code: String,
    val end_date: String,
    val favorited: Int,
    val favorites_count: Int,
    val id: Int,
    val images: List<String>,
    val is_hot: Int,
    val is_price_visible: Int,
    val last_days: Int,
    val midway: String,
    val midway_code: Any,
    val offlined_at: String,
    val offlined_by: Int,
    val offlined_opinion: String,
    val offlined_status: Int,
    val price: Double,
    val quotation: PlanQuoteAllData,
    val recommend_at: String,
    val recommend_by: Int,
    val recommend_status: Int,
    val supplier_id: Int,
    val tip_info: String,
    val overview_image: String,
    val title: String,
    val travels: List<TravelPlanData>,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int,
    val views: Int,
    val voted: Int,
    val votes_count: Int
)
