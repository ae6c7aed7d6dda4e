package com.zx.ymy.entity

/**
 * 出行人
 */
data class Traveler(
    val id: String,
    val identity_num: String,
    val name: String
)
