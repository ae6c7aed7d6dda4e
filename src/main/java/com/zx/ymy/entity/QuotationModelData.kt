/*
 * Immutable record of one titled body entry with its module, sort order, status and timestamps.
 */
package com.zx.ymy.entity

data class QuotationModelData(
    val body: String,
    val created_at: String,
    val deleted_at: Any,
    val id: Int,
    val module: String,
    val sort: Int,
    val status: Int,
    val title: String,
    val updated_at: String
)
