package com.zx.ymy.entity

/**
 * One order record whose field names match the snake_case keys it is parsed from. The start and
 * end dates and timestamps are kept as raw strings, and status is a bare integer code.
 */
data class ResReultOrderData(
    val amount:Double,//总价
    val cover_image:String,//封面图
    val created_at:String,//下单时间
    val end_date:String,//结束
    val id:Int,//订单ID
    val number:String,//订单号
    val orderable_id:Int,//旅游产品ID（房间ID）
    val orderable_type:String,//可预定的类型
    val paid_type_zh:String,//支付类型中文
    val seller_id:Int,//销售商ID
    val start_date:String,//开始日期
    val status:Int,//订单状态
    val supplier_id:Int,//供应商id
    val title:String,//房间标题
    val type:String,//类型
    val type_zh:String,//类型中文
    val updated_at:String,//更新时间
    val user_id:Int,//用户ID
    val vendor_id:Int//商户ID
)
