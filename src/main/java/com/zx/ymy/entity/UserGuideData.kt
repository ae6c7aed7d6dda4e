/*
 * Immutable value for one guide entry with title, body, cover image and video.
 */
package com.zx.ymy.entity

data class UserGuideData(
    val id : Int,
    val title : String,
    val body : String,
    val cover_image : String,
    val video : String
)
