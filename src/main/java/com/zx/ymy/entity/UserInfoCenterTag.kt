/*
 * Holds one text value that stays mutable, so equality and hashCode change if content is
 * reassigned.
 */
package com.zx.ymy.entity

data class UserInfoCenterTag(
    var content: String
)
