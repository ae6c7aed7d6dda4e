/*
 * Immutable record with the same four fields and types as Circle.
 */
package com.zx.ymy.entity

data class CircleRecommend(
    val avatar: String,
    val id: Int,
    val mobile: String,
    val nickname: String
)
