/*
 * Immutable record with eleven read-only properties, all strings except the integer id; as a data
 * class it compares and hashes by all of them.
 */
package com.zx.ymy.entity

data class MyApplyData(val audited_opinion: String,
                       val audited_status: String,
                       val city: String,
                       val created_at: String,
                       val from: String,
                       val id: Int,
                       val mobile: String,
                       val to: String,
                       val truename: String,
                       val updated_at: String,
                       val user_id: String)
