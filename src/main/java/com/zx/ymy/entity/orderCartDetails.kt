package com.zx.ymy.entity

//订单详情
data class orderCartDetails(
    var data: MutableList<orderBodyItem>,
    var address_id: Int,
    var source:Int
)
