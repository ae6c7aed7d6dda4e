/*
 * Wraps a list of day-and-price entries in one replaceable, mutable holder.
 */
package com.zx.ymy.entity

data class ScheduleSetPriceList(var list: List<ScheduleSetPrice>) {

}
