/*
 * Mutable room record with no logic; every property is a var with a default, so an instance can be
 * built empty and filled later.
 */
package com.zx.ymy.entity

class HotelRoomModel{
    var checked=false
    var facility:Any?=null
    var id:String?=""
    var hotel_id:String?=""
    var title:String?=""
    var builtuparea:String?=""
    var floor:String?=""
    var price:String?=""
    /**
     * Typed non-null, unlike the String? fields around it.
     */
    var check_in_date  =""
    var departure_date  =""
    var quantity1  =""
    var quantity2  =""
    var cover_image  =""
    var purchase_price:String?=""
    var is_have_window_zh  =""
    var bed_type:String?=""
    var description:String?=""
    var bathroom:String?=""
    var capacity:String?=""
    var breakfast:String?=""
    var total:String?=""
    var commission  =""
    var _remove_:String?=""
}
