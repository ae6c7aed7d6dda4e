package com.zx.ymy.entity

/**
 * 用户
 */
data class User(
    val avatar: String,
    val cover_image: String,
    val id: Int,
    val is_admin: Int,
    val mobile: String,
    val nickname: String,
    val rating: String,
    val profile: String,
    val role: String,
    val role_type: String,
    val role_zh: String,
    val sex: Int,
    val supplier_id: Int,
    val truename: String,
    val username: String,
    val wx_number: String,
    val service_phone: String,
    val service_wx: String,
    val supplier: SupplierData,
    val service_feature_tag: List<String>
)
