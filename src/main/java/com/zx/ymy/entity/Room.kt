/*
 * Holds one room's details as an immutable Kotlin data class, with generated equals, hashCode,
 * toString and copy covering every constructor property.
 */
package com.zx.ymy.entity

/**
 * Every property is a non-null val, so all of them must be given at construction. Changes go
 * through copy(), and equality compares every field, including the contents of the images list.
 */
data class Room(
    val bathroom: String,
    val bed_type: String,
    val breakfast: String,
    val builtuparea: String,
    val capacity: String,
    val cover_image: String,
    val created_at: String,
    val created_by: String,
    val deleted_at: String,
    val deleted_by: String,
    val description: String,
    val fiod_drink: String,
    val floor: String,
    val hotel_id: Int,
    val id: Int,
    val images: List<String>,
    val is_have_window: Int,
    val media_technology: String,
    val other_info: String,
    val price: Double,
    val purchase_price: Double,
    val promotions: String,
    val sale_status: Int,
    val tags: String,
    val title: String,
    val updated_at: String,
    val updated_by: String,
    val user_id: Int
)
