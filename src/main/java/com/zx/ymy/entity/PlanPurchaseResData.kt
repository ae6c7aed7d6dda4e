/*
 * Mutable purchase entry whose fields default to empty strings, id 0, null child rooms and
 * quantity 1.
 */
package com.zx.ymy.entity

class PlanPurchaseResData (
    var check_in_date: String="",
    var child: List<ChildRoom>? = null,
    var departure_date: String="",
    var id:Int=0,
    var price: String="",
    var title:String="",
    var type: String="",
    var quantity:Int=1
    ){


}
