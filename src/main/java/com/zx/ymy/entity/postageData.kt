/*
 * Postage amount as a Double with its template title.
 */
package com.zx.ymy.entity

data class postageData (
    val postage:Double,
    val template_title:String
)
