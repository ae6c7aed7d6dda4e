/*
 * Holds one priced resource entry of a plan, with its child room list and dates; only quantity has
 * a default ("1"), so every other field must be supplied.
 */
package com.zx.ymy.entity

/**
 * Equality and hash cover every property, including the var ones, so editing price, quantity or
 * flags changes both.
 */
data class RouteResourceItemData(
    var description: String,
    val id: Int,
    val order: Int,
    val plan_id: Int,
    val remark: String,
    val resource_child: List<HotelRoomModel>,
    val resource_description: String,
    val resource_id: Int,
    val resource_image: String,
    var resource_price: Double,
    val resource_title: String,
    val resource_type: String,
    val resource_type_zh: String,
    val time: String,
    val time_zh: String,
    val travel_id: Int,
    var traffic_content: String,
    var is_visible_time:Boolean,
    var is_up:Boolean,
    var quantity:String = "1",
    var total:String,
    var check_in_date:String,
    var departure_date:String
)
