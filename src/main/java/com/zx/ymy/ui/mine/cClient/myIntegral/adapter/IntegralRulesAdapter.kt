/*
 * Fills each points-rule row with the rule's title and value, and leaves the row unbound when the
 * item or the view holder is null.
 */
package com.zx.ymy.ui.mine.cClient.myIntegral.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.IntegralRule
import com.zx.zsh.R

/**
 *@Description 说明：积分规则描述适配器
 */
class IntegralRulesAdapter(layoutResId: Int) :
    BaseQuickAdapter<IntegralRule, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: IntegralRule?) {
        if (item != null && helper != null) {
            helper.setText(R.id.mTvTitle, item.title)
                .setText(com.zx.ymy.R.id.mTvIntegral, item.value)
        }
    }
}
