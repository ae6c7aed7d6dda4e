/*
 * A contract record with an id, numeric status, title and url.
 */
package com.zx.ymy.entity

data class ContractModel(
    val id: Int,
    val status: Int,
    val title: String,
    val url: String
)
