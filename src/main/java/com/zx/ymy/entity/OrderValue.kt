/*
 * Pairs a name with its value as immutable text.
 */
package com.zx.ymy.entity

data class OrderValue (
    val name: String,
    val value: String
)
