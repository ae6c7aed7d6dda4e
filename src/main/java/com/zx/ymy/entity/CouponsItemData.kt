package com.zx.ymy.entity

/**
 * expired and status are Int codes rather than Booleans or enums. The _zh fields carry the
 * matching display text, so read the codes, not the text, for logic.
 */
data class CouponsItemData(
    val agent_id: Int,//商户id
    val code: String,//优惠券代码
    val coupon_id: Int,//优惠券id
    val created_at: String,//时间
    val denomination: Int,//面额
    val expired: Int,//是否已到期
    val expired_at: String,//到期时间
    val expired_zh: String,//到期时间中文显示
    val group_id: Int,//集团id
    val id: Int,
    val module: Int,//模块
    val module_en: String,
    val module_zh: String,
    val received_at: String,//领取时间
    val status: Int,//优惠券状态
    val status_zh: String,
    val supplier_id: Int,
    val title: String,//标题
    val updated_at: String,//更新时间
    val user_id: Int
)
