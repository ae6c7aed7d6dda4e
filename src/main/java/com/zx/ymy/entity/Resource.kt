/*
 * Holds one resource offer with its room items; only remark is mutable.
 */
package com.zx.ymy.entity

data class Resource(
    val cover_image: String,
    val description: String,
    val id: Int,
    val items: List<HotelRoomModel>,
    val price: String,
    var remark: String,
    val title: String,
    val type: String
)
