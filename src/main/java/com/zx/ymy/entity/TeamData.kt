package com.zx.ymy.entity

/**
 * Every property has a default, so a missing key keeps 0, 0.0 or an empty string, and private
 * setters leave isSelect and can_order as the only fields writable from outside.
 */
class TeamData {
    var boutique_id = 0
        private set//精品id
    val date_status: String =""
     //状态
    var id = 0
        private set//套餐id
    /**
     * Starts at 0, unlike TicketCalData where isSelect starts at 1.
     */
    var isSelect = 0//是否选中该日期
    var ordered_quantity = 0
        private set//已订数量
    var price = 0.0
        private set//售卖价格（参考）
    var purchase_price = 0.0
        private set//采购价格（参考）
    var quantity = 0
        private set//总库存数量
    var remainder_quantity = 0
        private set//剩余库存数量
    var status = 0
        private set//0:不可用  1:可用
    var tour_id = 0
        private set//套餐id
    var week = 0
        /**
         * Weeks are numbered from Sunday, so 0 is Sunday and 6 is Saturday.
         */
        private set//0:周日  1:周一  2:周二  3:周三  4:周四  5:周五  6:周六
    var room_sale_price = 0.0
        private set //加床售价
    var room_purchase_price = 0.0
        private set //加床成本
    var child_sale_price = 0.0
        private set//儿童售价
    var child_purchase_price = 0.0
        private set//儿童成本
    var adult_sale_price = 0.0
        private set//成人售价
    var adult_purchase_price = 0.0
        private set//成人成本
    val day:String = ""
    val day_zh:String = ""
    val title:String = ""
    val travel_date:String = ""
    val week_zh:String = ""
    var can_order = 0
}
