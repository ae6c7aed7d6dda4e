/*
 * Bundles fifteen read-only properties into one value, among them three Double prices and two
 * nested lists.
 */
package com.zx.ymy.entity

/**
 * The data class generates equals, hashCode and copy over every property, the lists included.
 */
data class RoomData (
    val bed_type: String,
    val breakfast: String,
    val builtuparea: String,
    val capacity: String,
    val description: String,
    val facility: String,
    val floor: String,
    val id: Int,
    val price: Double,
    val purchase_price: Double,
    val show_price: Double,
    val tags: String,
    val calendars: List<ResCalendarsData>,
    val title: String,
    val bed_info: List<BedInfoData>
        )
