/*
 * Holds one custom travel request as read-only values: its author, a list of grabs beside a single
 * my_grab, contact details, dates kept as strings, and counters and a price.
 */
package com.zx.ymy.entity

/**
 * No checks run on construction, so nothing ties number_of_grabbed to number_of_remaining or
 * number_of_travelers to the adult and child counts. Equality, hashCode, copy and toString cover
 * every property.
 */
data class TravelCustomResultData(
    val author: AuthorDetail,
    val can_grab: Int,
    val contact_time: String,
    val created_at: String,
    val created_by: Int,
    val crowd: List<String>,
    val crowd_desc: String,
    val crowd_zh: String,
    val demand_number: String,
    val departure: String,
    val departure_code: String,
    val destination: String,
    val destination_code: String,
    val email: String,
    val end_date: String,
    val expectation: List<String>,
    val expectation_desc: String,
    val expectation_zh: String,
    val grabs: List<Grab>,
    val my_grab: Grab,
    val id: Int,
    val last_days: Int,
    val mobile: String,
    val number_of_adults: Int,
    val number_of_children: Int,
    val number_of_customizers: Int,
    val number_of_grabbed: Int,
    val number_of_remaining: Int,
    val number_of_travelers: Int,
    val price: Double,
    val service: List<String>,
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
