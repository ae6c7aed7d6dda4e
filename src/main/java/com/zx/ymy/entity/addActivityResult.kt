/*
 * Result record holding two integer ids and a type string.
 */
package com.zx.ymy.entity

data class addActivityResult (
    val id:Int,
    val activity_id:Int,
    val type :String
)
