/*
 * Holds one day and its price, both kept as plain, mutable strings.
 */
package com.zx.ymy.entity

data class ScheduleSetPrice (
    var day:String,
    var price:String,

)
