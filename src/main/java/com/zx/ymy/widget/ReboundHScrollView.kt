/*
 * Lets the single child of this horizontal scroller be dragged further left once the scroller has
 * reached its right end, and springs it back on release. onTouchEvent tracks one gesture through
 * startX and pulling: DOWN resets both, MOVE switches into pulling at the right end when the
 * finger is left of startX, and UP or CANCEL animates the child back to 0. While pulling, events
 * are consumed and never reach HorizontalScrollView's own scrolling. Only an UP whose pull reached
 * threshold fires the callback.
 */
package com.zx.ymy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView

import com.blankj.utilcode.util.SizeUtils

/**
 * 横向滚动到最右边后继续左拉:内容跟着拉出(阻尼一半),松手弹回;
 * 拉出超过OVER_SCROLL_DP时回调overScroll
 */
class ReboundHScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    interface OnOverScrollCallBack {
        fun overScroll()
    }

    private var callBack: OnOverScrollCallBack? = null
    private var startX = 0f
    private var pulling = false
    /**
     * Converted to pixels once, when the view is constructed.
     */
    private val threshold = SizeUtils.dp2px(OVER_SCROLL_DP)

    fun setCallBack(callBack: OnOverScrollCallBack?) {
        this.callBack = callBack
    }

    private val content: View?
        get() = getChildAt(0)

    private fun atRightEnd(): Boolean {
        val child = content ?: return false
        // True when the visible window's right edge reaches the child's right edge; a child
        // narrower than the view counts as already at the end.
        return scrollX + width >= child.width
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val child = content ?: return super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                pulling = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!pulling && atRightEnd() && ev.x < startX) {
                    pulling = true
                    // Re-basing startX here makes the pull start from 0 instead of jumping by the
                    // distance the finger travelled while the content was still scrolling.
                    startX = ev.x
                }
                if (pulling) {
                    // Half the finger travel, clamped so the child only moves left: a finger 120
                    // px left of startX gives -60, and any point right of startX gives 0.
                    child.translationX = minOf(0f, (ev.x - startX) / 2)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (pulling) {
                    val pulled = -child.translationX
                    child.animate().translationX(0f).setDuration(200).start()
                    pulling = false
                    // CANCEL still springs back but never fires the callback.
                    if (ev.action == MotionEvent.ACTION_UP && pulled >= threshold) {
                        callBack?.overScroll()
                    }
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    companion object {
        private const val OVER_SCROLL_DP = 50f
    }
}
