/*
 * Immutable value of eight fields; data-class equality and hashCode compare every field together.
 */
package com.zx.ymy.entity

data class PlaysData(
        val category: Int,
        val category_zh: String,
        val cover_image: String,
        val id: Int,
        val price: Double,
        val title: String,
        val type: String,
        val distributable_id: Int
)
