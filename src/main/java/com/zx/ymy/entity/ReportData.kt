/*
 * Immutable record pairing a report name and type with its Value list.
 */
package com.zx.ymy.entity

data class ReportData(
    val name:String,
    val type:String,
    val value:List<Value>
)
