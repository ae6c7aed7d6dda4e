package com.zx.ymy.entity

class ResourceX {

    /**
     * Only 0 and 1 are meaningful here; when it is 1, remark must hold the supplement link.
     */
    var is_deficit:Int = 0// 是否缺失 标识项目是否需要补材料 1-需要补材料 0-不需要补材料 必填 type=int
    var remark: String = "" // 补充资料说明  是否需要补材料字段为1时，必填链接地址 type=string
    var profit: Double = 0.0// 房型收益
    var quantity2: Int = 0// 当type为hotel时，表示入住晚数 必填 type=int
    var quantity1: Int = 0// 房间数量 必填 type=int
    /**
     * Example: 2 rooms for 3 nights at 100.0 gives a total_fee of 600.0.
     */
    var total_fee: Double = 0.0// 当前项价格合计，前端计算规则：quantity1 x quantity2 x price 必填 type=float

    /**
     * id
     */
    val id: Int = 0

    /**
     * 项目id
     */
    val item_id: Int = 0

    /**
     * 类型
     */
    val type: String? = ""

    /**
     * 标题
     */
    var title: String? = ""

    /**
     * 当type为hotel时，申请房间数量皆展示 单位间”
     * 当type为activity时，表示申请时间，单位晚
     * 当type为visa时，表示人数，单位人
     *
     */
    val unit1: String? = ""

    /**
     * 当type为hotel时，表示申请时间，单位晚
     * 当type为activity时，表示人数，单位人
     * 当type为visa时，表示无
     */
    val unit2: String? = ""

    /**
     * 单价
     */
    var price: Double = 0.0

    /**
     * 当type为hotel时，表示入住日期 必填 type=date
     * 当type为ticket时，表示出发日期，兜底与create_time字段保持一致 必填 type=date
     */
    val check_in_date: String? = ""

    /**
     * 只有当type为ticket时才有值，用户获取截止日期，兜底与created_time字段保持一致 必填 type=date
     */
    val departure_date: String? = ""

    /**
     * 子项目数据
     */
    var child: List<RoomItemData>? = null
        /**
         * The private setter means child can only be assigned inside this class, so from outside
         * it stays null.
         */
        private set

}
