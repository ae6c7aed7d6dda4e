package com.zx.ymy.entity

/**
 * 转盘数据
 */
data class TurntablesData(
    val id: Int,
    val title: String
)
