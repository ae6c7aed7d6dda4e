/*
 * Holds one hot search entry, and every field is read-only.
 */
package com.zx.ymy.entity

data class HotSearchData (
    val body: String,
    val id: Int,
    val is_hot: Int,
    val module: String,
    val module_zh: String,
    val title: String,
    val user_id: Int,
    val views: Int
)
