/*
 * Handles child clicks in a quick-adapter list. A click on the delete image removes that row from
 * the adapter's data and then refreshes the whole list, while other child views do nothing. Every
 * clicked row must be a TravelerInfoData, because the cast runs before the view id is checked.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.TravelerInfoData
import com.zx.zsh.R

private object TravelerDeleteClickListenerSecond : BaseQuickAdapter.OnItemChildClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        val value = adapter.data[position] as TravelerInfoData
        when (view?.id) {
            R.id.mImageDelete -> {
                adapter.remove(position)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
