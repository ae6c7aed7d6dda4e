/*
 * Binds each HotelRoomModel as a read-only summary: title, a fixed "x1" count, and one content
 * line. The time row and the divider are hidden.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.HotelRoomModel

class RoomSelectAdapter(layoutResId:Int) : BaseQuickAdapter<HotelRoomModel, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: HotelRoomModel?) {
        if (helper==null||item==null)return
        helper.setText(R.id.mTextRoomTitle,item.title)
            .setText(R.id.mTextCount,"x1")
            .setText(R.id.mTextContent,item.builtuparea+" " + item.bed_type + " "
                    + item.capacity + "人 "
                    + (item.breakfast?.takeIf { it.isNotEmpty() } ?: "不含早餐"))
            .setGone(R.id.mLinearTime,false)
            .setVisible(R.id.item_line,false)
    }
}
