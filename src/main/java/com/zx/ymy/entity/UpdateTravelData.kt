/*
 * Carries a travel plan update: departure, destination, description, and morning, afternoon and
 * evening entries, all of type Morning.
 */
package com.zx.ymy.entity

data class UpdateTravelData(
    val afternoon: Morning,
    val departure: String,
    val description: String,
    val destination: String,
    val evening: Morning,
    val morning: Morning
)
