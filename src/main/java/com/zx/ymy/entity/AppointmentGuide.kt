/*
 * Immutable value type of guide fields, with price and dates kept as plain strings.
 */
package com.zx.ymy.entity

data class AppointmentGuide(
    val title: String,
    val cover_iamge: String,
    val last_days: String,
    val price: String,
    val quantity: Int,
    val start_date: String,
    val end_date: String,
    val author: AuthorDetail
)
