/*
 * Declares a quick-adapter over IntegralDetails items, inflated from the layout resource given to
 * its constructor.
 */
package com.zx.ymy.ui.mine.cClient.myIntegral.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.IntegralDetails

/**
 *@Description 说明：可兑换的积分列表item适配器
 */
class IntegraloutAdapter(layoutResId: Int) :
    BaseQuickAdapter<IntegralDetails, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: IntegralDetails?) {
    }
}
