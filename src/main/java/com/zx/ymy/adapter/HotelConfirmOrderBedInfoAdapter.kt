/*
 * Shows bed-type rows with a title and quantity, with reduce and add buttons that report child
 * clicks. isOrderDetail and dataSize decide which controls and separators are visible.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.BedInfoData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * dataSize is never updated here; it must equal the list length so the separator check finds the
 * last row.
 */
class HotelConfirmOrderBedInfoAdapter(layoutResId: Int, var dataSize: Int, var isOrderDetail: Boolean = false) :
    BaseQuickAdapter<BedInfoData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: BedInfoData?) {
        if (helper == null || item == null) return
        helper.setText(R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
            .setText(R.id.mTextRoomNum, "${item.quantity}")
            .addOnClickListener(R.id.mTextRoomReduce)
            .addOnClickListener(R.id.mTextRoomAdd)
            .setGone(R.id.mTextRoomReduce, !isOrderDetail)
            .setGone(R.id.mTextRoomAdd, !isOrderDetail)
            .setTextColor(
                R.id.mTextRoomNum,
                ContextCompat.getColor(
                    mContext,
                    if (isOrderDetail) com.zx.ymy.R.color.color666666 else com.zx.ymy.R.color.color28282c
                )
            )//textColor
            .setGone(R.id.mViewLine, !(helper.adapterPosition == (dataSize - 1)))
    }
}
