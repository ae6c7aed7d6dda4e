/*
 * Holds one room line of an order: room details, stay dates, selling and purchase prices with
 * profit, and two quantity-unit pairs.
 */
package com.zx.ymy.entity

/**
 * All fields but tags are Strings, so callers must parse flags like isSelect and amounts like
 * price themselves.
 */
data class OrderChildRoom(
    val bed_type: String,
    val breakfast: String,//早餐情况
    val builtuparea: String,//面积
    val capacity: String,//可住人数
    val check_in_date: String,//入住时间
    val departure_date: String,//离店时间
    val description: String,
    val facility: String,
    val floor: String,
    val id: String,
    val isSelect: String,//是否被选中
    val is_deficit: String,
    val price: String,
    val profit: String,
    val profit_symbol: String,
    val purchase_price: String,
    val quantity1: String,
    val quantity2: String,
    val tags: List<String>,
    val title: String,
    val total_fee: String,//总价
    val type: String,
    val unit1: String,
    val unit2: String
)
