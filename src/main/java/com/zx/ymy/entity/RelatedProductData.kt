/*
 * Holds one related product record: ids, cover, title, type labels, commission, three prices kept
 * as strings, and a nested AuthorDetail user.
 */
package com.zx.ymy.entity

/**
 * As a data class, equals and hashCode compare all sixteen properties, including user.
 */
data class RelatedProductData(
    val agent_id: Int,
    val commission: Double,
    val cover_image: String,
    val distributable_id: Int,
    val distributable_type: String,
    val group_id: Int,
    val id: Int,
    val price: String,
    val purchase_price: String,
    val sale_price: String,
    val supplier_id: Int,
    val title: String,
    val type: String,
    val type_zh: String,
    val user_id: Int,
    val user: AuthorDetail
)
