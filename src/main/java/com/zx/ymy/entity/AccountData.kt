/*
 * Record of name, role, phone and a selection flag; every property is var, so it changes in place.
 */
package com.zx.ymy.entity

data class AccountData(
    // 账号管理数据
    var name: String,
    var role: String,
    var phone: String,
    var isSelect: Boolean
)
