/*
 * Collects parameters for a lodging order; every field is mutable with empty or zero defaults.
 */
package com.zx.ymy.entity

// 住宿类型订单参数
class RightsOrderBody {
    var room_id : Int = 0
    var contact_address = ""
    var quantity : Int = 0
    var start_date = ""
    var end_date = ""
    var coupon_id : Int = 0
    var contact = ""
    var contact_phone = ""
    var address_id: Int = 0
    var remarks = ""

    /**
     * Starts as an empty list, not null, so callers can add directly.
     */
    var bed_info = arrayListOf<BedInfoData>()
    var travelers = arrayListOf<TravelerInfoData>()

    var expected_arrival_time = ""
    var number_of_adults: Int = 0
    var number_of_children: Int = 0
}
