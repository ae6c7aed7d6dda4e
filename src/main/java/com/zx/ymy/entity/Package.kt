/*
 * Holds an id, price and title, all as immutable strings.
 */
package com.zx.ymy.entity

data class Package (
    val id: String,
    val price: String,
    val title: String
)
