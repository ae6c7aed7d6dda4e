/*
 * Immutable data holder that carries one non-null title string.
 */
package com.zx.ymy.entity

data class ShopcarpostageModel(
    val title: String,
)
