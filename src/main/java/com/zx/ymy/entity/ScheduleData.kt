package com.zx.ymy.entity

/**
 * 扩展下状态
 *{ "id": 11,
 * "user_id": 39,
 * "travel_date": "2022-11-07",
 * "price": 100,
*status": 0,
"created_at": "2022-11-07 · 21:12:01",
"status_zh": "可预约",
"week_zh": "星期一",
"week": 1}
 */
data class ScheduleData (
    val created_at: String,
    val id: Int,
    var price: Double,
    var status: Int,
    val status_zh: String,
    val title: String,
    val travel_date: String,
    val user_id: Int,
    val week: Int,
    val week_zh: String,

    //日历点击，当前日期可选
    var canBook:Boolean ,
    //可选  已选
    var isSelect :Boolean
)
