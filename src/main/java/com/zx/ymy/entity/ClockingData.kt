/*
 * Holds one record's signed and total counts, plus creation, update and deletion stamps with user
 * ids.
 */
package com.zx.ymy.entity

/**
 * The snake_case property names carry no SerializedName, so JSON keys must match them exactly.
 * deleted_at and position are typed Any, so they accept any value.
 */
data class ClockingData(val created_at: String,
                        val created_by: Int,
                        val customized_guide_id: Int,
                        val deleted_at: Any,
                        val deleted_by: Int,
                        val id: Int,
                        val position: Any,
                        val signed_number: Int,
                        val status: Int,
                        val total_number: Int,
                        val updated_at: String,
                        val updated_by: Int,
                        val user_id: Int)
