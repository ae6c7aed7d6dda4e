/*
 * Binds draggable travel-day rows that show departure and destination, and registers the swipe
 * container and delete icon as child-click targets. The day label counts from the row's adapter
 * position, so after a drag it follows the row's new position rather than any stored order.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.TravelPlanData
import com.zx.zsh.R

class PlanTravelsAdapter(layoutResId: Int, data: MutableList<TravelPlanData>?) :
        BaseItemDraggableAdapter<TravelPlanData, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: TravelPlanData?) {
        if (helper != null && item != null) {
            helper
                    .setText(R.id.mTextDay, "D${helper.adapterPosition + 1}")
                    .setText(R.id.mTextStartCity, item.departure)
                    .setText(R.id.mTextEndCity, item.destination)
                    .addOnClickListener(com.zx.ymy.R.id.swipe)
                    .addOnClickListener(R.id.mImageDelete)
        }
    }

}
