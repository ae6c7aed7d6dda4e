/*
 * Immutable type and name strings plus a value of type Any, so callers must cast it.
 */
package com.zx.ymy.entity

data class TravelConfig (
    val type:String,
    val name:String,
    val value:Any
)
