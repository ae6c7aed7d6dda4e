/*
 * Holds one sight's details: text fields, supplier and date-price lists, timing values and prices.
 * Every property is a read-only val that defaults to zero, an empty string or an empty list.
 */
package com.zx.ymy.entity

class SightDetail {

    val expire_time: Long = 0

    val title: String = ""

    val goods_name: String = ""

    val goods_title: String = ""

    val description: String = ""

    val brief: String = ""

    val notice: String = ""

    val image: String = ""

    val supplier_list: List<addressdetail> = ArrayList()

    val validity_time: String = ""

    val date_prices: List<dateitem> = ArrayList()

    val last_order_date: String = ""

    val last_order_time: Int = 0

    val print_content: String = ""

    val category_group_name: String = ""

    val validity_day: Int = 0

    /**
     * Kotlin infers Int from the literal zero, as it does for must_id_number and refund_type.
     */
    val validity_type = 0

    val must_id_number = 0 // 是否需要身份证

    val start_time: Long = 0

    val original_price: Double = 0.0

    val market_price: Double = 0.0

    val nett_price: Double = 0.0

    val max_num: Int = 0

    val min_num: Int = 0

    val commission: Int = 0

    val refund_type = 0
}
