/*
 * Holds one feedback record; only isSelect is mutable, so selection can change after construction.
 */
package com.zx.ymy.entity

data class FeedBackData(
    val body: String,
    val created_at: String,
    val created_by: Int,
    val id: Int,
    val type: String,
    val type_zh: String,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int,
    var isSelect: Boolean
)
