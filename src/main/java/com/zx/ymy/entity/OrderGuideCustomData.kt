/*
 * Holds one order record as an immutable Kotlin data class with no behaviour of its own, so its
 * equality, hashCode, copy and toString all come from the constructor properties below.
 */
package com.zx.ymy.entity

/**
 * Every property is a non-null val with no default, so code that builds an instance must supply
 * all fields. The author, grap, goodat_type and language values are held by reference, so equality
 * compares them through their own equals. number_of_travelers is stored apart from
 * number_of_adults and number_of_children, and nothing here checks that they agree.
 */
data class OrderGuideCustomData(
    val age_range: String,
    val age_range_zh: String,
    val content: String,
    val author: AuthorDetail,
    val can_open_travel: Int,
    val created_at: String,
    val created_by: Int,
    val demand_number: String,
    val departure: String,
    val departure_code: String,
    val destination: String,
    val destination_code: String,
    val end_date: String,
    val goodat_type: List<String>,
    val goodat_type_desc: String,
    val goodat_type_zh: String,
    val grap: List<Grab>,
    val guide_type: String,
    val guide_type_zh: String,
    val guide_years: String,
    val guide_years_zh: String,
    val id: Int,
    val language: List<String>,
    val language_desc: String,
    val language_zh: String,
    val last_days: Int,
    val mobile: String,
    val number_of_adults: Int,
    val number_of_children: Int,
    val number_of_travelers: Int,
    val price: Double,
    val sex: String,
    val sex_zh: String,
    val status: Int,
    val status_color: String,
    val status_zh: String,
    val status_zh_color: String,
    val supplement: String, //搭车人补充
    val pickup_point: String, //上车点
    val delivery_point: String, //下车点
    val driver_name: String, //司机名称
    val driver_phone: String, //司机电话
    val license_plate: String, //车牌号
    val full_name: String, //联系人姓名
    val full_phone: String, //联系人电话
    val title: String,
    val travel_date: String,
    val type: String,
    val type_zh: String,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int
)
