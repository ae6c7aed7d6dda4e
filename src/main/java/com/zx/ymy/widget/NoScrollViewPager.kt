/*
 * A ViewPager that ignores swipes: it never intercepts touches, so its pages' children still
 * receive them, and consumes none itself; setCurrentItem still changes the page.
 */
package com.zx.ymy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * 不能左右滑动的ViewPager,只能通过代码切换页面
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
