/*
 * Mutable record for one calendar day: date text, weekday, three prices and integer flags, all
 * starting at empty strings or zero.
 */
package com.zx.ymy.entity

class CalendarData {
    var day: String = ""
    var day_zh: String = ""
    var week: Int = 0
    var week_zh: String = ""
    var price: Double = 0.toDouble()
    var id: Int = 0
    var isSelect: Int = 0//是否选择
    var status: Int = 0//是否可以订
    var purchase_price: Double = 0.toDouble()
    var sale_price: Double = 0.toDouble()
    var last_order_time: Int = 0//订单截止时间
    var canbuy: Int = 0
    var buy_date: String = ""
}
