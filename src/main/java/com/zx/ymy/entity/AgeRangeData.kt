/*
 * Immutable name and value string pair with generated equality, hashing and copy.
 */
package com.zx.ymy.entity

data class AgeRangeData(
    val name: String,
    val value: String
)
