/*
 * Holds an ordered product's per-person and room prices, quantities, package and traveler lists
 * and text, in properties that default to zero, empty text or null.
 */
package com.zx.ymy.entity

class OrderProductStandard {
    var adult_price:Double = 0.0
    var amount:Double = 0.0
    var author:AuthorDetail?=null
    var child:List<StandardChildData>?=null
    var child_price:Double = 0.0
    var child_quantity:Int = 0
    var id:Int = 0
    var package_info:List<UpdatePackageData>?=null
    var price:Double = 0.0
    var purchase_price:Double = 0.0
    var quantity:Int = 0
    var room_price:Double = 0.0
    var show_price:Double = 0.0
    var traveler_info:List<Traveler>?=null

    /**
     * Defaults to 1, unlike the other quantities, which start at 0.
     */
    var adult_quantity = 1
    var room_quantity = 1
    var start_date = ""
    var title:String = ""
    var type:String = ""
    var type_zh:String = ""
    var cover_image: String = ""
    var service_phone: String = ""
}
