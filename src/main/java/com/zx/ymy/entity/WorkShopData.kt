package com.zx.ymy.entity

/**
 * Workshop summary data; every count field is a String, not a number, so parse before doing any
 * arithmetic or comparison.
 */
data class WorkShopData(
    /** 作品序列 */
    val plays: List<PlaysData>,
    /** 交易次数 */
    val trade_number: String,
    /** 作品数量 */
    val play_number: String,
    /** 服务数量 */
    val service_number: String,
    /** 用户信息 */
    val user: User,
    /** 供应商信息 */
    val supplier: SupplierData,
    /** 访客数量 */
    val visitor_number: String,
    /** 动态数量 */
    val dynamic_count: String,
    /** 浏览量 */
    val pageview_count: String,
    /** 关注数量 */
    val follower_count: String,
    //粉丝数
    val fans_count: String
)
