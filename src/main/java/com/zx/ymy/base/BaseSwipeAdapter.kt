/*
 * Quick-adapter list whose rows can swipe open. Every swipe-manager call is forwarded to one
 * SwipeItemRecyclerMangerImpl built over this adapter, so the open rows, open layouts and mode are
 * tracked in that helper, not in the adapter.
 */
package com.zx.ymy.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.daimajia.swipe.interfaces.SwipeAdapterInterface
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface
import com.daimajia.swipe.util.Attributes
import com.zx.ymy.R

abstract class BaseSwipeAdapter<T, K: BaseViewHolder>(id: Int): BaseQuickAdapter<T,K>(id),SwipeAdapterInterface,SwipeItemMangerInterface{

    /**
     * Built during construction with this adapter. All the overrides below read and change this
     * single instance.
     */
    val mItemManger : SwipeItemRecyclerMangerImpl = SwipeItemRecyclerMangerImpl(this)

    override fun closeAllExcept(layout: SwipeLayout?) {
        this.mItemManger.closeAllExcept(layout)
    }

    override fun setMode(mode: Attributes.Mode?) {
        this.mItemManger.setMode(mode)
    }

    override fun closeAllItems() {
        this.mItemManger.closeAllItems()
    }

    override fun removeShownLayouts(layout: SwipeLayout?) {
        this.mItemManger.removeShownLayouts(layout)
    }

    /**
     * Returns the manager's own list, so callers see the positions as the manager tracks them.
     */
    override fun getOpenItems(): MutableList<Int> {
        return this.mItemManger.openItems
    }

    override fun isOpen(position: Int): Boolean {
        return this.mItemManger.isOpen(position)
    }

    override fun openItem(position: Int) {
        this.mItemManger.openItem(position)
    }

    override fun getMode(): Attributes.Mode {
        return this.mItemManger.mode
    }

    override fun getOpenLayouts(): MutableList<SwipeLayout> {
        return this.mItemManger.openLayouts
    }

    override fun closeItem(position: Int) {
        this.mItemManger.closeItem(position)
    }

    /**
     * Every row layout must contain a SwipeLayout with id swipe; the position is ignored and all
     * rows use the same id.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        // android:id="@id/swipe"
        return R.id.swipe
    }
}
