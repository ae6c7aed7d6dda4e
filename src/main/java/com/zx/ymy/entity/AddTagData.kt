/*
 * Immutable record pairing category and type with their _zh fields, plus numeric id, sort and
 * user_id.
 */
package com.zx.ymy.entity

data class AddTagData(
    val category: String,
    val category_zh: String,
    val id: Int,
    val sort: Int,
    val title: String,
    val type: String,
    val type_zh: String,
    val user_id: Int
)
