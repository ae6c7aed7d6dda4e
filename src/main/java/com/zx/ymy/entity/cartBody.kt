package com.zx.ymy.entity

//购物车的主体
data class cartBody(
    var data: MutableList<cartBodyItem>
)
