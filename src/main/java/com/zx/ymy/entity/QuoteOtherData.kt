/*
 * Mutable extra quote item whose type, name, fee and quantity are nullable strings.
 */
package com.zx.ymy.entity

class QuoteOtherData{
    var type: String? = ""
    var name: String? = ""
    /**
     * A new instance starts with zero fee and a quantity of one.
     */
    var fee: String? = "0"
    var quantity: String? = "1"

}
