/*
 * Adapts a nullable list result to an optional success handler, passing a non-empty list through
 * and replacing null or empty with a new empty list.
 */
package com.zx.ymy.ui.mine.bClient.order

import com.zx.ymy.entity.TicketCalData

private class StandardsMonthCallback(
    private val success: ((MutableList<TicketCalData>) -> Unit)?,
) : (MutableList<TicketCalData>?) -> Unit {
    override fun invoke(
        p1: MutableList<TicketCalData>?,
    ) {
        if (p1.isNullOrEmpty()) {
            success?.invoke(mutableListOf())
        } else {
            success?.invoke(p1)
        }
    }
}
