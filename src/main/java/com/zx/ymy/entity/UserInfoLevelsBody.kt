/*
 * Three strings for one entry; each element of UserInfoLevels.body is one.
 */
package com.zx.ymy.entity

data class UserInfoLevelsBody(
    val body: String,
    val icon: String,
    val description: String
)
