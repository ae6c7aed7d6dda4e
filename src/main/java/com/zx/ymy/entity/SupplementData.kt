/*
 * Holds a check-in name plus adult and child counts, all stored as strings.
 */
package com.zx.ymy.entity

data class SupplementData(
    val check_in_name: String,
    val number_of_adults: String,
    val number_of_children: String
)
