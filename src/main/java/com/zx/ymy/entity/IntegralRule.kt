/*
 * Immutable pair of non-null title and value strings, compared by value.
 */
package com.zx.ymy.entity

data class IntegralRule(
    val title: String,
    val value: String
)
