/*
 * Data class for one visitor list entry, pairing a customer's id and name with profile fields and
 * a nested WxUserInfo.
 */
package com.zx.ymy.entity

data class VisitorsListData(
    val avatar: String,
    val created_at: String,
    val customer_id: Int,
    val customer_name: String,
    val info: String,
    val nickname: String,
    val openid: String,
    val sex: Int,
    val sex_zh: String,
    val supplier_id: Int,
    val user_id: Int,
    val wxUserInfo: WxUserInfo
)
