/*
 * Immutable record of accommodation, meal, route and content text, plus ids and an integer sort.
 */
package com.zx.ymy.entity

data class Travel (
    val accommodation: String,
    val boutique_id: Int,
    val content: String,
    val id: Int,
    val meal: String,
    val route: String,
    val sort: Int
)
