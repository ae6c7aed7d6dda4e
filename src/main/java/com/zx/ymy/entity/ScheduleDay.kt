package com.zx.ymy.entity

/**
 * 需要设置价格的一天
 *
 * [2022-11-13, 2022-11-14]
 */
data class ScheduleDay (

    var list: List<String>
)
