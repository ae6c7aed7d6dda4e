/*
 * Immutable value of address, three region codes, description, title and two string lists;
 * equality compares every field, lists included.
 */
package com.zx.ymy.entity

data class AddHotelDataBody(
    val address: String,
    val city_code: String,
    val description: String,
    val district_code: String,
    val images: List<String>,
    val content: List<String>,
    val province_code: String,
    val title: String
)
