package com.zx.ymy.entity

/**
 * One room's stock and price for a check-in date. Price and select are var, so they can change
 * after parsing.
 */
data class ResCalendarsData(
    val checkin_date:String,//入住日期
    val id:Int,
    val ordered_quantity:Int,//已预定
    var price:Double,//零售价
    val purchase_price:Double,//进价
    val quantity:Int,//库存
    val remainder_quantity:Int,//剩余库存数
    val room_id:Int,//房间ID
    val title:String,//房间标题
    val week:Int,//星期几
    val week_zh:String,//星期几中文
    val can_order:Int,//能否预定
    var select:Int// 选中模式
)
