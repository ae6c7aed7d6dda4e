package com.zx.ymy.entity

/**
 * Every field defaults to an empty string but stays nullable, so readers must still handle null.
 */
class UpdateRoomData {
    var title: String?="" //主标题
    var builtuparea: String?="" //面积
    var purchase_price: String?="" //底价
    var price: String?="" //卖价
    var bed_type: String?="" //床型
    var capacity: String?="" // 入住人数
    var breakfast: String?="" // 早餐
    var floor: String?="" // 楼层
    var description: String?="" // 描述
}
