package com.zx.ymy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView

/**
 * 吸顶ScrollView:内容布局里tag为"sticky"的直接子视图滚到顶部后停在顶部
 */
class StickyScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        stick()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Also after layout, since a new layout can move view.top without any scroll.
        stick()
    }

    // A stuck view is moved down by the distance scrolled past it and raised above its siblings,
    // so it is both drawn and touched at the top.
    private fun stick() {
        // Only direct children of the first child are checked.
        val content = getChildAt(0) as? ViewGroup ?: return
        for (i in 0 until content.childCount) {
            val view = content.getChildAt(i)
            if (view.tag == "sticky") {
                // Example: a view with top 300 at scrollY 450 gets translationY 150. Until scrollY
                // reaches its top it stays at 0.
                val offset = maxOf(0, scrollY - view.top)
                view.translationY = offset.toFloat()
                view.translationZ = if (offset > 0) 1f else 0f
            }
        }
    }
}
