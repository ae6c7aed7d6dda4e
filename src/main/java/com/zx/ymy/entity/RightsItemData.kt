/*
 * Immutable value holding an avatar, title and description for one displayed item.
 */
package com.zx.ymy.entity

data class RightsItemData (
    val avatar : String,
    val title : String,
    val describe : String
)
