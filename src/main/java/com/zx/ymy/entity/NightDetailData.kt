/*
 * Mutable holder whose defaults let it start empty; equality is by reference.
 */
package com.zx.ymy.entity

class NightDetailData {
    var roomNum = 0
    var date = ""
    var price = 0.0
}
