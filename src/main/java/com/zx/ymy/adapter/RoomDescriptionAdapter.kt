/*
 * Fills each row with a HotelDescription's title and content text. There is no selection state or
 * click handling.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.HotelDescription
import com.zx.zsh.R

class RoomDescriptionAdapter(layoutResId:Int) :BaseQuickAdapter<HotelDescription,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: HotelDescription?) {
        if (helper==null||item==null)return
        helper.setText(R.id.mTextRoomName,item.title)
            .setText(R.id.mTextRoomDescription,item.content)
    }
}
