/*
 * Data class for a vote activity, holding its id and cover, home and pop image strings.
 */
package com.zx.ymy.entity

data class VoteActivityDetail (
    val id: Int,
    val cover_image: String,
    val home_image: String,
    val pop_image: String
)
