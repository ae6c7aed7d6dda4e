/*
 * Turns ViewPager's horizontal paging into vertical paging. The page transformer cancels each
 * page's sideways offset and moves it by its height instead. Every touch event has its axes
 * swapped and rescaled before ViewPager sees it, so a vertical swipe reads as a horizontal one.
 */
package com.zx.ymy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * 上下翻页的ViewPager(短视频):页面按竖向摆放,触摸的横纵坐标互换后交给ViewPager处理
 */
class VerticalViewPager2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    init {
        setPageTransformer(true) { page: View, position: Float ->
            // Cancel the horizontal slide and move the page vertically instead.
            page.translationX = page.width * -position
            // Pages more than one position away get no vertical offset.
            page.translationY = if (position >= -1 && position <= 1) position * page.height else 0f
        }
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        // In a 1080×1920 view, (0, 1920) becomes (1080, 0), so an upward drag reads as a leftward
        // one and pages forward.
        ev.setLocation(ev.y / height * width, ev.x / width * height)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // Applying the swap a second time restores the original coordinates, which are needed by
        // whoever receives the same event after the interception check.
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }
}
