/*
 * Holds one room order: dates, counts, contact, beds and travelers.
 */
package com.zx.ymy.entity

/**
 * Only room_id is mutable and has a default.
 */
data class HotelToOrderData(
    var room_id: Int = 0,
    val start_date: String,
    val end_date: String,
    val quantity: Int,
    val number_of_adults: Int,
    val number_of_children: Int,
    val contact: String,
    val contact_phone: String,
    val remarks: String,
    val expected_arrival_time: String,
    val bed_info: MutableList<BedInfoData>,
    val travelers: MutableList<TravelerInfoData>
)
