/*
 * Wraps a single integer id, the class's only field.
 */
package com.zx.ymy.entity

data class VideoResult(
    val id: Int
)
