/*
 * Holds one entry in detail: signed, remaining and total counts, split creation-date fields, and
 * its Record list.
 */
package com.zx.ymy.entity

/**
 * author is typed Any, so its shape is whatever the parser supplies.
 */
data class ClockingDetailData(val author: Any,
                              val created_at: String,
                              val created_at_day: String,
                              val created_at_month: String,
                              val created_by: Int,
                              val customized_guide_id: Int,
                              val id: Int,
                              val records: List<Record>,
                              val remain_number: Int,
                              val signed_number: Int,
                              val total_number: Int,
                              val user_id: Int)
