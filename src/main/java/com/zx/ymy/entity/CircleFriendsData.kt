/*
 * Pairs a title string with a list of UserInfoData entries.
 */
package com.zx.ymy.entity

data class CircleFriendsData(
    val title: String,
    val data: List<UserInfoData>
)
