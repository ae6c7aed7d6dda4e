/*
 * Binds upgrade-package rows with a title, a quantity and a unit price, which is price when
 * isDistribution is true and purchase_price otherwise. Taps on the reduce and add controls only
 * reach the adapter's item-child click listener; this adapter changes no quantity itself.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.UpdatePackageData
import com.zx.ymy.util.MyUtils

class ConfirmOrderUpdatePackageAdapter(layoutResId: Int, var isDistribution: Boolean) : BaseQuickAdapter<UpdatePackageData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: UpdatePackageData?) {
        item?.let {
            helper?.setText(com.zx.zsh.R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
                ?.setText(com.zx.zsh.R.id.mTextPrice, "￥"+ if (isDistribution) {
                    MyUtils.doubleTrans(item.price)
                } else {
                    MyUtils.doubleTrans(item.purchase_price)
                })
                ?.setText(com.zx.zsh.R.id.mTextNum, item.quantity.toString())
                ?.addOnClickListener(R.id.mTextItemReduce)
                ?.addOnClickListener(R.id.mTextItemAdd)
        }
    }

}
