/*
 * Immutable value for one priced item with a cover image, an image list and a type in two text
 * forms.
 */
package com.zx.ymy.entity

data class UserBoutiqueData(
    val cover_image: String,
    val created_at: String,
    val distributable_id: Int,
    val id: Int,
    val images: List<String>,
    val price: Double,
    val supplier_id: Int,
    val title: String,
    val type: String,
    val type_zh: String,
    val updated_at: String,
    val updated_by: Int,
    val user_id: Int
)
