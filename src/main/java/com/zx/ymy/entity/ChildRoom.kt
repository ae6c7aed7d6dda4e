/*
 * Mutable room record holding two integer counts, starting at zero, and string fields starting
 * empty.
 */
package com.zx.ymy.entity

class ChildRoom {

    var quantity1 = 0
    var quantity2 = 0

    var bed_type = ""
    var capacity = ""
    var id = ""
    var price = ""
    var purchase_price = ""
    var title = ""
}
