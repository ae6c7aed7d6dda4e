/*
 * Shows each arrival-time string in a single text view, and skips rows whose holder or item is
 * null.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.zsh.R

class HotelSelectArriveTimeAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: String?) {

        if (helper == null) return

        if (item == null) return

        helper.setText(R.id.mTextTime, item)

    }
}
