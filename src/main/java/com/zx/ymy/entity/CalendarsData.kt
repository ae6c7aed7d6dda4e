/*
 * Pairs a check-in date with a today flag and a mutable selection.
 */
package com.zx.ymy.entity

data class CalendarsData(
        val checkin_date: String,
        val isToDay: Boolean,
        var select: Int)
