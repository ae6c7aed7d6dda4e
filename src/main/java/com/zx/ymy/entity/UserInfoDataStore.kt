/*
 * Four counters stored as Double rather than integer, so fractional values are representable.
 */
package com.zx.ymy.entity

data class UserInfoDataStore(
    val dynamic_count: Double,
    val pageview_count: Double,
    val follower_count: Double,
    val fans_count: Double
)
