/*
 * Immutable banner record: id, image URL and description text.
 */
package com.zx.ymy.entity

data class bannerimg(
    val id: Int,
    val image_url: String,
    val description: String

)
