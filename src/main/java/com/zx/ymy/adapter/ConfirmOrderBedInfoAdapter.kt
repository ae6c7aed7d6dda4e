/*
 * Binds bed rows on order confirmation, each with its title and quantity. The reduce and add
 * buttons are reported as child clicks. When isOrderDetail is true, the buttons are hidden and the
 * quantity is greyed, so the rows are read-only.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.BedInfoData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * dataSize is passed in separately and has to match the list length. Otherwise the divider is
 * hidden on the wrong row.
 */
class ConfirmOrderBedInfoAdapter(layoutResId: Int, var dataSize: Int, var isOrderDetail: Boolean = false) : BaseQuickAdapter<BedInfoData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: BedInfoData?) {
        if (null != helper && null != item) {
            helper.setText(R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
                .setText(R.id.mTextRoomNum, item.quantity.toString())
                .addOnClickListener(R.id.mTextRoomReduce)
                .addOnClickListener(R.id.mTextRoomAdd)
                .setGone(R.id.mTextRoomReduce, !isOrderDetail)
                .setGone(R.id.mTextRoomAdd, !isOrderDetail)
                .setTextColor(R.id.mTextRoomNum,ContextCompat.getColor(mContext,if (isOrderDetail) com.zx.ymy.R.color.color666666 else com.zx.ymy.R.color.color28282c))
                .setGone(R.id.mViewLine, if (helper.adapterPosition == dataSize - 1) false else true)
        }
    }
}
