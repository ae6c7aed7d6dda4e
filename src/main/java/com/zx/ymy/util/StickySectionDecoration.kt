/*
 * Draws group headers for a RecyclerView from GroupInfo supplied per adapter position.
 * getItemOffsets opens a header-high gap above each group's first item, and onDrawOver, which runs
 * after the items are drawn, paints a header into each such gap plus one for the topmost visible
 * child, pinned to the top of the list.
 */
package com.zx.ymy.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.entity.GroupInfo

/**
 * 分组标题吸顶:每组第一项上方画组标题,列表顶部一直显示当前组的标题,
 * 组的最后一项滑出时标题被下一组顶上去
 */
class StickySectionDecoration(context: Context, private val callback: GroupInfoCallback) :
    RecyclerView.ItemDecoration() {

    private val headerHeight = SizeUtils.dp2px(30f)
    private val textOffsetX = SizeUtils.dp2px(15f)
    private val backgroundPaint = Paint().apply { color = Color.parseColor("#F8F8F8") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textSize = SizeUtils.sp2px(14f).toFloat()
    }

    interface GroupInfoCallback {
        fun getGroupInfo(pos: Int): GroupInfo?
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // getChildAdapterPosition can be NO_POSITION (-1), e.g. during removal animations, so the
        // callback must accept it and may return null.
        val info = callback.getGroupInfo(parent.getChildAdapterPosition(view))
        outRect.set(0, if (info != null && info.isFirstViewInGroup()) headerHeight else 0, 0, 0)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val info = callback.getGroupInfo(parent.getChildAdapterPosition(view)) ?: continue
            if (i != 0 && !info.isFirstViewInGroup()) {
                continue
            }
            // The top child's header sticks to the top; it is pushed up by the next group when
            // its last item scrolls out.
            var bottom = maxOf(view.top, headerHeight).toFloat()
            // Example with headerHeight 90 px: a top child ending at 40 px gives bottom 40 and top
            // -50, sliding its header off as the next group's gap arrives.
            if (i == 0 && info.isLastViewInGroup() && view.bottom < headerHeight) {
                bottom = view.bottom.toFloat()
            }
            if (i != 0) {
                // Other headers sit directly above their item, in the gap getItemOffsets reserved.
                bottom = view.top.toFloat()
            }
            val top = bottom - headerHeight
            c.drawRect(left, top, right, bottom, backgroundPaint)
            // ascent is negative, so this baseline centres the text vertically in the header.
            val baseline = top + (headerHeight - textPaint.descent() - textPaint.ascent()) / 2
            c.drawText(info.title ?: "", left + textOffsetX, baseline, textPaint)
        }
    }
}
