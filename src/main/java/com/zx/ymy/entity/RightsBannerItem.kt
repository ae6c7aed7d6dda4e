/*
 * Immutable value pairing a banner image string with its integer id.
 */
package com.zx.ymy.entity

data class RightsBannerItem(
    val id : Int,
    val image: String
)
