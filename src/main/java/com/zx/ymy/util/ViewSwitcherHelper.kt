/*
 * Shows a row of dot indicators in a LinearLayout: setViewSwitcherTip rebuilds the dots and
 * setCurrent swaps drawables so only one shows as selected.
 */
package com.zx.ymy.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.SizeUtils

/**
 * 轮播的圆点指示器:container里放count个圆点,当前页用selected,其余用unselected
 */
class ViewSwitcherHelper(
    private val context: Context,
    private val container: LinearLayout,
    private val selected: Drawable?,
    private val unselected: Drawable?
) {

    /**
     * 选中第current个圆点
     */
    fun setCurrent(current: Int) {
        // Every child is cast to ImageView, so container must hold only dots; an out-of-range
        // current leaves every dot unselected.
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as ImageView).setImageDrawable(if (i == current) selected else unselected)
        }
    }

    /**
     * 重新生成count个圆点,选中current
     */
    fun setViewSwitcherTip(count: Int, current: Int) {
        container.removeAllViews()
        val margin = SizeUtils.dp2px(3f)
        for (i in 0 until count) {
            val dot = ImageView(context)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(margin, 0, margin, 0)
            container.addView(dot, params)
        }
        // New dots have no image until this call gives one to each.
        setCurrent(current)
    }
}
