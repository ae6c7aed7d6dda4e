/*
 * Wraps an optional TeamData list consumer so it never receives null.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import com.zx.ymy.entity.TeamData

internal class StandardsMonthCallback(private val success: ((MutableList<TeamData>?) -> Unit)?) :
    (MutableList<TeamData>?) -> Unit {
    override fun invoke(entity: MutableList<TeamData>?) {
        // A null or empty list is forwarded as a new empty list; if success is null, nothing runs.
        if (entity.isNullOrEmpty()) success?.invoke(mutableListOf())
        else success?.invoke(entity)
    }
}
