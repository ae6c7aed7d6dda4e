/*
 * Immutable pair of an integer code and a message string.
 */
package com.zx.ymy.entity

data class BaseData(
        val code: Int,
        val msg: String)
