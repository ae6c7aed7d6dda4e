/*
 * Immutable record carrying ids, an AuthorDetail, a creation time string, numeric and text status,
 * and can_cancel.
 */
package com.zx.ymy.entity

data class CancelCustomerData(
        val author: AuthorDetail,
        val can_cancel: Int,
        val created_at: String,
        val id: Int,
        val plan_id: Int,
        val status: Int,
        val status_zh: String,
        val user_id: Int)
