package com.zx.ymy.entity

/**
 * 统计数据
 */
data class StatisticData(val play_number:Int,
val service_number:Int,
val trade_number:Int,
val visitor_number:Int,
val vote_count:Int,
val wallet_balance:Double,
val customized_guide_number:Int,
val customized_travel_number:Int
)
