/*
 * Declared as a fun interface, so a lambda can serve as the tag-click listener.
 */
package com.zx.ymy.interfaces

import android.view.View

/**
 * 标签点击(SmartFlexboxLayout)
 * @param isSelected 点击后该标签是否选中
 */
fun interface setOnItemClickListener {
    fun onItemClick(view: View?, position: Int, isSelected: Boolean)
}
