/*
 * Mutable six-field record; status and select are integers, not booleans.
 */
package com.zx.ymy.entity

data class Public(var id: Int, var sort: Int, var status: Int, var title: String, var type: String, var select: Int)
