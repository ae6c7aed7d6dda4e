/*
 * Holds one integer id, declared var so it can be reassigned after construction.
 */
package com.zx.ymy.entity

data class TravelAdjustTheOrder(
    var id:Int
)
