package com.zx.ymy.entity

/**
 * Defaults cover any missing key: a ticket date starts selectable (isSelect 1) while status stays
 * 0, meaning unavailable.
 */
class TicketCalData {
    val date_status :String = ""
    var boutique_id = 0
        private set//精品id
    val day:String = ""
    val day_zh:String = ""
    var id = 0//套餐id
        private set
    var ordered_quantity = 0
        private set//已预定数
    var price = 0.0
        private set//售卖价格（交付给合作方）
    var purchase_price = 0.0
        private set//成本价格（当下）
    var quantity = 0
        private set//总库存数量(N天内)
    var remainder_quantity = 0
        private set//剩余库存数量
    var status = 0
        private set// 状态 1是 可用 0是 不可用
    val title:String = ""
    var tour_id = 0
        private set//套餐id
    val travel_date:String = ""//旅游出发日期
    var week = 0
        private set //0:周日 1:周一 2:周二 3:周三 4:周四 5:周五 6:周六
    val week_zh:String = ""//星期几中文表示
    var room_sale_price = 0.0
        private set //加床售价
    var room_purchase_price = 0.0
        private set//加床成本
    var child_sale_price = 0.0
        private set//小孩售卖价格
    var child_purchase_price = 0.0
        private set//小孩成本
    var adult_sale_price = 0.0
        private set //成人售卖
    var adult_purchase_price = 0.0
        private set //成人成本
    /**
     * Only 1 and 0 carry meaning here.
     */
    var isSelect = 1 // 1为选择状态 0为不可选择
    /**
     * Has no matching key of its own, so it stays empty until set in code.
     */
    var calendar = ""
}
