package com.zx.ymy.entity

/**
 * Selection state and number are var so a list item can be toggled in place.
 */
data class BedInfoData(
        val title: String,//类型名称
        val body: String,//详情
        var quantity: Int,//编号
        var mType: Int,//0床位 1房间
        var isSelect: Boolean)//是否可选
