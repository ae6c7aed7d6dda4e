/*
 * One order entry, the element of orderCartDetails' list, pairing cart_id with remarks.
 */
package com.zx.ymy.entity

data class orderBodyItem(
    var cart_id:Int,
    var remarks:String
)
