/*
 * Adds a gap after list items and paints it. getItemOffsets reserves the space and onDraw fills
 * the same strip, and both ask hasDivider so the gaps and the paint match. The settings are
 * chained builder-style and read at every layout and draw. Orientation is taken from a
 * LinearLayoutManager; any other layout manager is treated as vertical.
 */
package com.zx.ymy.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表分割线:每项之后留出dividerWith的空隙并画成dividerColor;
 * 竖向列表画在项的下方(左右留dividerMargin),横向列表画在项的右边。
 */
class ItemDivider : RecyclerView.ItemDecoration() {

    /**
     * Thickness, in pixels, of both the reserved gap and the painted bar.
     */
    private var dividerWith = 1
    /**
     * Inset at both ends of a vertical divider. Horizontal dividers ignore it.
     */
    private var dividerMargin = 0
    //竖向列表分割线左边的留白,-1时用dividerMargin
    private var leftMargin = -1
    //末尾不画分割线的项数(最后一项、加载更多)
    private var noDividerNum = 1
    private var visibleFirstDivider = true
    /**
     * The paint is transparent by default, so without setDividerColor the gap is reserved but
     * shows as empty.
     */
    private val paint = Paint().apply { color = Color.TRANSPARENT }

    fun setDividerWith(width: Int): ItemDivider {
        dividerWith = width
        return this
    }

    fun setDividerColor(color: Int): ItemDivider {
        paint.color = color
        return this
    }

    fun setNoDividerNum(num: Int): ItemDivider {
        noDividerNum = num
        return this
    }

    fun dividerMargin(margin: Int): ItemDivider {
        dividerMargin = margin
        return this
    }

    fun setLeftMargin(margin: Int): ItemDivider {
        leftMargin = margin
        return this
    }

    /**
     * false:第一项(头部)后面不画分割线
     */
    fun isVisibleFirstDivider(visible: Boolean): ItemDivider {
        visibleFirstDivider = visible
        return this
    }

    private fun hasDivider(parent: RecyclerView, position: Int): Boolean {
        val count = parent.adapter?.itemCount ?: 0
        // Example: with 10 items and noDividerNum 1, positions 0 to 8 get a divider and 9 does
        // not. With noDividerNum 2, the last two are skipped. A view with no adapter position gets
        // no divider.
        if (position == RecyclerView.NO_POSITION || position >= count - noDividerNum) {
            return false
        }
        // When visibleFirstDivider is false, only position 0 loses its divider.
        return visibleFirstDivider || position != 0
    }

    private fun isHorizontal(parent: RecyclerView): Boolean {
        val manager = parent.layoutManager
        // GridLayoutManager extends LinearLayoutManager, so a grid's orientation is read here too.
        return manager is LinearLayoutManager && manager.orientation == RecyclerView.HORIZONTAL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0)
        } else if (isHorizontal(parent)) {
            outRect.set(0, 0, dividerWith, 0)
        } else {
            outRect.set(0, 0, 0, dividerWith)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val horizontal = isHorizontal(parent)
        // Only attached children are drawn. Each bar sits just past the child's bottom or right
        // edge, inside the gap reserved by getItemOffsets.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) {
                continue
            }
            if (horizontal) {
                val left = child.right.toFloat()
                c.drawRect(left, child.top.toFloat(), left + dividerWith, child.bottom.toFloat(), paint)
            } else {
                val top = child.bottom.toFloat()
                c.drawRect(
                    (parent.paddingLeft + if (leftMargin >= 0) leftMargin else dividerMargin).toFloat(), top,
                    (parent.width - parent.paddingRight - dividerMargin).toFloat(), top + dividerWith, paint
                )
            }
        }
    }
}
