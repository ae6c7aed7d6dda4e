/*
 * Groups a list of DateData entries under one year and month value.
 */
package com.zx.ymy.entity

data class DateListData(
    var list: List<DateData>, var years: Int, var month: Int
)
