/*
 * Groups Resource entries with a traffic text in one read-only value.
 */
package com.zx.ymy.entity

data class Morning(
    val resource: List<Resource>,
    val traffic: String
)
