/*
 * Quote record holding car, guide, other and resource items beside their separate fees and a total
 * fee; car and guide are untyped, while the other items, the not-included text and most fees can
 * be reassigned.
 */
package com.zx.ymy.entity

data class PlanQuoteAllData(
    val car: Any,
    val car_fee: Double,
    val created_at: String,
    val guide: Any,
    val guide_fee: Double,
    val id: Int,
    var not_included: String,
    var other: List<QuoteOtherData>,
    var other_fee: Double,
    val plan_id: Int,
    val resource: List<ResourceData>,
    var resource_fee: Double,
    var total_fee: Double
)
