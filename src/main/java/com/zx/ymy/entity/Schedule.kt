package com.zx.ymy.entity

/**
 *{"id":11,
 * "user_id":39,"travel_date":"2022-11-07","price":"100.00","status":0,"created_at":"2022-11-07 21:12:01",
 * "status_zh":"可预约","week_zh":"星期一","week":1,"select":1}
 */
data class Schedule (
    val created_at: String,
    val id: Int,
    val price: String,
    val status: String,
    val status_zh: String,
    val title: String,
    val travel_date: String,
    val user_id: Int,
    val week: Int,
    val week_zh: String,
    var select: Int

)
