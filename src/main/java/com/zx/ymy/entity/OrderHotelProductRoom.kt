/*
 * Holds an ordered room's prices, quantity, descriptive text and nested room, bed, calendar and
 * traveler data in properties that start at zero, empty text or null until set.
 */
package com.zx.ymy.entity

class OrderHotelProductRoom {
    var amount:Double = 0.0
    var author:AuthorDetail?=null
    var bed_info:List<BedInfoData>?=null
    var calendar_info:List<ResCalendarsData>?=null
    var id:Int = 0
    var price:Double = 0.0
    var purchase_price:Double = 0.0
    var quantity:Int = 0
    val room_info:HotelRoomModel?=null
    var show_price:Double = 0.0
    val traveler_info: List<Traveler>? = null
    var title:String = ""
    var cover_image:String = ""
    var type:String = ""
    var type_zh:String = ""
    var builtuparea = ""
    var bed_type = ""
    var capacity = ""
    var breakfast = ""
    val service_phone: String = ""
    val expected_arrival_time: String = ""
}
