/*
 * Holds one collected resource with its owner fields; images is typed Any, so it must be cast
 * before use.
 */
package com.zx.ymy.entity

data class CollectResData(
    val avatar: String,
    val cover_image: String,
    val description: String,
    val favorites_count: Int,
    val id: Int,
    val images: Any,
    val title: String,
    val type: String,
    val type_zh: String,
    val user_id: Int,
    val username: String
)
