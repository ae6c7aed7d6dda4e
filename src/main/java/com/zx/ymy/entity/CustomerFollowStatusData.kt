/*
 * Immutable holder of four non-null strings: prompt, status, time and timeline.
 */
package com.zx.ymy.entity

data class CustomerFollowStatusData(
    val prompt: String,
    val status: String,
    val time: String,
    val timeline: String
) {
}
