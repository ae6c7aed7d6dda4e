/*
 * Holds a grab record for a plan; only status and status_zh may change after construction.
 */
package com.zx.ymy.entity

data class Grab(
    val author: AuthorDetail,
    val created_at: String,
    val created_by: Int,
    val id: Int,
    val plan_id: Int,
    var status: Int,
    var status_zh: String,
    val user_id: Int,
    val can_cancel : Int
)
