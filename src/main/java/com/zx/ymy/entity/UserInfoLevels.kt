/*
 * Level record combining id, title, image, level label and Double price with its body entries.
 */
package com.zx.ymy.entity

data class UserInfoLevels(
    val id: Int,
    val title: String,
    val image: String,
    val level: String,
    val price: Double,
    val body: List<UserInfoLevelsBody>
)
