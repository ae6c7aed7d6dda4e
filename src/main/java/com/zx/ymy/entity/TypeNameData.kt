/*
 * Pairs a name and a type string with a list of Value entries.
 */
package com.zx.ymy.entity

data class TypeNameData(
    val name: String,
    val type: String,
    val value: List<Value>
)
