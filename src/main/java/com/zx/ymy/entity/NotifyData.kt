/*
 * Immutable record with ten read-only properties; as a data class it gets equals, hashCode,
 * toString and copy from all of them.
 */
package com.zx.ymy.entity

data class NotifyData(val body: String,
                      val created_at: String,
                      val favorites_count: Int,
                      val id: Int,
                      val is_hot: Int,
                      val title: String,
                      val updated_at: String,
                      val user_id: Int,
                      val views: Int,
                      val votes_count: Int)
