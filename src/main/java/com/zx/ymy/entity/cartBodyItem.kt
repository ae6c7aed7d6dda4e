/*
 * One cart entry, the element of cartBody's list, pairing cart_id with amount.
 */
package com.zx.ymy.entity

data class cartBodyItem(
    var cart_id:Int,
    var amount:Int
)
