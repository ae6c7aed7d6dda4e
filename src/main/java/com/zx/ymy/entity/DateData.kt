/*
 * Data class pairing a day, month and year with five mutable boolean flags.
 */
package com.zx.ymy.entity

data class DateData(
    var day: Int, var month: Int, var years: Int, var enable: Boolean,
    var today: Boolean, var startDay: Boolean, var selected: Boolean, var endDay: Boolean
)
