/*
 * Binds each UpdatePackageData into an order line that shows the title, the unit price times
 * quantity, and the line total. Both prices are formatted through MyUtils.doubleTrans.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.UpdatePackageData
import com.zx.ymy.util.MyUtils

class OrderPackageAdapter(layoutResId: Int) : BaseQuickAdapter<UpdatePackageData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: UpdatePackageData?) {
        if (helper != null && item != null) {
            helper.setText(com.zx.zsh.R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
                    .setText(R.id.mTextPriceAndNum, "￥${MyUtils.doubleTrans(item.show_price)}*${item.quantity}")
                    .setText(com.zx.zsh.R.id.mTextAmount, "￥${MyUtils.doubleTrans((if (item.show_price.isNullOrEmpty()) 0.0 else item.show_price.toDouble()) * item.quantity)}")
        }
    }

}
