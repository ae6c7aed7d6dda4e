/*
 * Immutable data class of seven non-null fields, with id held as a String.
 */
package com.zx.ymy.entity

data class MessageData(
    val content: String,
    val created_at: String,
    val id: String,
    val notifiable_id: Int,
    val notifiable_type: String,
    val read_at: String,
    val type: String
)
