/*
 * Holds one room record, mostly as strings; price, profit, the deficit flag, dates, quantities and
 * total fee are var, so they can change after construction.
 */
package com.zx.ymy.entity

/**
 * The generated equals and hashCode include the var fields, so changing one changes equality.
 */
data class RoomItemData(
    val _remove_: String,
    val bed_type: String,
    val breakfast: String,
    val builtuparea: String,
    val capacity: String,
    val checked: String,
    val description: String,
    val floor: String,
    val hotel_id: String,
    val id: String,
    var is_deficit: Int,
    var price: String,
    var profit: Double,
    val purchase_price: String,
    var check_in_date: String, //入住日期
    var departure_date: String, //离开日期
    var quantity1: String,
    var quantity2: String,
    val title: String,
    var total_fee: Double,
    val unit1: String,
    val unit2: String
)
