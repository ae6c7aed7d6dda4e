/*
 * A keyed, named configuration entry holding a list of Value items.
 */
package com.zx.ymy.entity

data class ConfigData(
    val key: String,
    val name: String,
    val value: List<Value>
)
