/*
 * Holds an ordered room's prices, quantity, refund type and text details, with nested child rooms
 * as a list that stays null until set.
 */
package com.zx.ymy.entity

class OrderProductRoom {
    var amount:Double = 0.0
    var author:AuthorDetail?=null
    var child:List<OrderChildRoom>?=null
    var id:Int = 0
    var price:Double = 0.0
    var purchase_price:Double = 0.0
    var quantity:Int = 0
    var refund_type:Int = 0
    var show_price:Double = 0.0
    var title:String = ""
    var cover_image:String = ""
    var type:String = ""
    var type_zh:String = ""
    var builtuparea = ""
    var bed_type = ""
    var capacity = ""
    var breakfast = ""
    var service_phone: String = ""
}
