/*
 * Boolean result paired with an integer topped_status.
 */
package com.zx.ymy.entity

data class doTopData (
   val result:Boolean,
   val topped_status:Int
)
