/*
 * Wraps a single integer count in an immutable record.
 */
package com.zx.ymy.entity

data class addcarData(
    val count:Int
)
