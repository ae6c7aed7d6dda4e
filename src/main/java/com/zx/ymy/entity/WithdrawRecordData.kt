package com.zx.ymy.entity

/**
 * 提现记录模型类
 */
data class WithdrawRecordData(
    /** 账户名称 */
    val account_name: String,
    /** 金额 */
    val amount: Double,
    /** 审核时间 */
    val audited_at: String,
    /** 审核人 */
    val audited_by: Int,
    /** 审核意见 */
    val audited_opinion: String,
    /** 审核状态 */
    val audited_status: Int,
    /** 审核状态文案 */
    val audited_status_zh: String,
    /** 银行账号 */
    val bank_account: String,
    /** 银行名称 */
    val bank_name: String,
    /** 是否可以进行审核 */
    val can_audit: Int,
    /** 创建时间 */
    val created_at: String,
    /** 提现记录id */
    val id: Int,
    /** 记录编号 */
    val number: String,
    /** 记录类型标识 */
    val type: Int,
    /** 记录类型文案 */
    val type_zh: String,
    /** 更新时间 */
    val updated_at: String,
    /** 用户id */
    val user_id: Int,
    /** 钱包id */
    val wallet_id: Int
)
