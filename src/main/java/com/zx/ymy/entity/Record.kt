/*
 * Read-only value holding one record's profile, contact, location and created, updated and deleted
 * audit fields.
 */
package com.zx.ymy.entity

data class Record(
    val avatar: String,
    val city: Any,
    val clockin_id: Int,
    val country: String,
    val created_at: String,
    val created_by: Int,
    val customized_guide_id: Int,
    val deleted_at: Any,
    val deleted_by: Int,
    val id: Int,
    val ip: String,
    val method: String,
    val mobile: String,
    val name: String,
    val nickname: String,
    val openid: String,
    val position: Any,
    val province: Any,
    val sex: Int,
    val updated_at: String,
    val updated_by: Int,
    val userinfo: String
)
