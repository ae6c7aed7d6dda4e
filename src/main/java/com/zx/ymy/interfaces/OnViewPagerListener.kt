/*
 * Callbacks for a full-page paging list when a page leaves or becomes current.
 */
package com.zx.ymy.interfaces

/**
 * 整页滑动的列表:页面释放/选中
 */
interface OnViewPagerListener {
    fun onPageRelease(isNext: Boolean, position: Int)

    fun onPageSelected(position: Int, isBottom: Boolean)
}
