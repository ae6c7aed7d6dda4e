/*
 * Immutable tag record: id, sort key, title, type and user_id.
 */
package com.zx.ymy.entity

data class TagData(
    val id: Int,
    val sort: Int,
    val title: String,
    val type: String,
    val user_id: Int
)
