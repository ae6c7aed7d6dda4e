/*
 * Name/value string pair; only isSelect is mutable, and changing it alters equality.
 */
package com.zx.ymy.entity

data class Value(
    val name: String,
    val value: String,
    var isSelect: Boolean
)
