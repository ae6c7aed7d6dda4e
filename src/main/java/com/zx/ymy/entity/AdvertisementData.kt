/*
 * Holds one advertisement's title, body, image, placement and offline fields as an immutable value
 * with generated equality and copy.
 */
package com.zx.ymy.entity

data class AdvertisementData(
    val body: String,
    val created_at: String,
    val created_at_day: String,
    val created_at_month: String,
    val id: Int,
    val image: String,
    val module: String,
    val offlined_at: String,
    val offlined_opinion: String,
    val position: String,
    val title: String
)
