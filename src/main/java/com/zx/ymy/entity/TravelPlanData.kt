/*
 * Carries one leg of a travel plan, from departure to destination on a travel date, with its route
 * resource items.
 */
package com.zx.ymy.entity

data class TravelPlanData(
    val departure: String,
    val departure_code: String,
    val description: String,
    val destination: String,
    val destination_code: String,
    val id: Int,
    val items: List<RouteResourceItemData>,
    val order: Int,//行程结束周期
    val plan_id: Int,
    val traffic_afternoon: String,
    val traffic_evening: String,
    val traffic_morning: String,
    val travel_date: String,
    var is_up: Boolean
)
