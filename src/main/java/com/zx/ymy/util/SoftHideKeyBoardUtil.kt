/*
 * Shrinks an Activity's content to the part of the window the soft keyboard leaves visible. The
 * constructor registers a global-layout listener, never removed, that rewrites the first content
 * child's height whenever the visible frame changes; assistActivity must run after setContentView,
 * since that child is read at construction.
 */
package com.zx.ymy.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 沉浸式(全屏)页面里adjustResize不起作用:软键盘弹出时把内容的高度改成可见区域的高度,
 * 收起时恢复,输入框就不会被键盘挡住
 */
class SoftHideKeyBoardUtil private constructor(activity: Activity) {

    private val childOfContent: View =
        (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    private val params = childOfContent.layoutParams as FrameLayout.LayoutParams
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        // requestLayout causes another layout pass, so acting only when the visible bottom changed
        // keeps this from looping.
        if (usableHeightNow != usableHeightPrevious) {
            val fullHeight = childOfContent.rootView.height
            // Example: a 2000 px root with visible bottom 1200 hides 800, more than 500, so the
            // height becomes 1200; a bottom of 1950 restores 2000.
            val heightDifference = fullHeight - usableHeightNow
            // More than a quarter of the screen hidden means the keyboard is up.
            params.height = if (heightDifference > fullHeight / 4) fullHeight - heightDifference else fullHeight
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        fun assistActivity(activity: Activity) {
            SoftHideKeyBoardUtil(activity)
        }
    }
}
