/*
 * Turns a LinearLayoutManager into a pager that moves one page at a time, using a PagerSnapHelper
 * to snap scrolling to a single item. OnViewPagerListener receives the selected page when
 * scrolling goes idle and a released page whenever a child detaches. The release direction comes
 * from diffY, which scrollVerticallyBy overwrites on every vertical scroll step, so it reflects
 * only the latest step. Snapping and child callbacks start only once the manager is attached to a
 * RecyclerView.
 */
package com.zx.ymy.util

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.zx.ymy.interfaces.OnViewPagerListener

/**
 * @Description :  实现无缝无缝无缝无缝无缝无缝无缝无缝无缝无缝
 */
class MyLayoutManager2: LinearLayoutManager ,RecyclerView.OnChildAttachStateChangeListener  {
     var pagerSpaner:PagerSnapHelper?=null
    constructor( context:Context):super(context){
        pagerSpaner = PagerSnapHelper()
    }
    constructor(context: Context, orientation:Int, reverseLayout:Boolean) : super(context, orientation, reverseLayout){
        // Both constructors create the snap helper, which the !! uses below rely on.
        pagerSpaner = PagerSnapHelper()

    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        view.addOnChildAttachStateChangeListener(this)
        // Attaching the snap helper makes drags and flings settle on a single item.
        pagerSpaner!!.attachToRecyclerView(view)
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        val position: Int = getPosition(view)
        // A positive last dy reports true, and a zero or negative one reports false.
        if (diffY > 0) {
            if (viewPagerListener != null) {
                viewPagerListener!!.onPageRelease(true, position)
            }
        } else {
            if (viewPagerListener != null) {
                viewPagerListener!!.onPageRelease(false, position)
            }
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
        val position: Int = getPosition(view)
        // Only item 0 is reported on attach, always with false, so the first page gets a selection
        // callback whenever it is attached, including at first layout.
        if (position == 0) {
            if (viewPagerListener != null) {
                viewPagerListener!!.onPageSelected(position,false)
            }
        }
    }

    //解决滑动不居中
    override fun onScrollStateChanged(state: Int) {

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // When scrolling stops, the snapped view decides the page. The second argument is true
            // only for the last item, so with 5 items position 4 reports true.
            val viewIdle: View? = pagerSpaner!!.findSnapView(this)
            val position:Int? = if (viewIdle != null) getPosition(viewIdle) else null
            if (position != null) {
                if (viewPagerListener != null) {
                    val itemCount: Int = getItemCount()
                    viewPagerListener!!.onPageSelected(position,position == itemCount -1)
                }
            }
        }
        // The superclass is called only after the listener has been notified.
        super.onScrollStateChanged(state)

    }

    var viewPagerListener: OnViewPagerListener? = null
    var diffY:Int = 0

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        this.viewPagerListener = listener
    }
    //用于判断是向上还是向下滑动
    override fun scrollVerticallyBy(dy:Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Stores the latest delta before delegating, and only its sign is used later.
        diffY = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }



}
