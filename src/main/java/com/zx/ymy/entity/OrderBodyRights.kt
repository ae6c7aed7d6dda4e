package com.zx.ymy.entity

/**
 * 创建订单body,权益模式
 */
data class OrderBodyRights(
        var start_date:String,//出发日期
        var end_date:String,//结束日期
        var team_id: Int,//团队id, int
        var adult_quantity:Int,//成人数
        var child_quantity:Int,//儿童数
        var room_quantity:Int,//房间数
        var contact:String,//联系人
        var contact_phone:String,//联系人电话
        var packages: List<UpdatePackageData>,//更新的打包项
        var travelers:List<TravelerInfoData>,//出行人
        var coupon_id:Int//优惠券id
)
