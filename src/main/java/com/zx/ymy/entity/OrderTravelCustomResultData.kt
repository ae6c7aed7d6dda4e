/*
 * Holds one travel record as read-only properties: departure and destination with their codes,
 * dates, traveler and grab counts, contact fields, price, status with its text, and nested author,
 * grab list, grabbed-user and order objects.
 */
package com.zx.ymy.entity

/**
 * As a data class, equals, hashCode, toString and copy cover all 46 constructor properties; none
 * has a default or is nullable, so every value must be supplied. The MutableList contents can
 * still change after construction.
 */
data class OrderTravelCustomResultData(
    val author: AuthorDetail,
    val can_grab: Int,
    val contact_time: String,
    val created_at: String,
    val created_by: Int,
    val crowd: MutableList<String>,
    val crowd_desc: String,
    val crowd_zh: String,
    val demand_number: String,
    val departure: String,
    val departure_code: String,
    val destination: String,
    val destination_code: String,
    val email: String,
    val end_date: String,
    val expectation: MutableList<String>,
    val expectation_desc: String,
    val expectation_zh: String,
    val contract: MutableList<String>,
    val grap: MutableList<Grab>,
    val grabbed_user: GrabbedUserData,
    val id: Int,
    val grab_id: Int,
    val plan_id: Int,
    val last_days: Int,
    val mobile: String,
    val number_of_adults: Int,
    val number_of_children: Int,
    val number_of_customizers: Int,
    val number_of_grabbed: Int,
    val number_of_remaining: Int,
    val number_of_travelers: Int,
    val order: Order,
    val price: Double,
    val service: MutableList<String>,
    val service_desc: String,
    val service_zh: String,
    val status: Int,
    val status_zh: String,
    val supplement: String,
    val title: String,
    val travel_date: String,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int,
    val wechat_number: String
)
