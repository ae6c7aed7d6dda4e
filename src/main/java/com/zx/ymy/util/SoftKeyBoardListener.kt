/*
 * Reports the soft keyboard opening and closing from changes in the window's visible height, seen
 * in a global-layout listener; the first layout only records a baseline.
 */
package com.zx.ymy.util

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * 监听软键盘弹出/收起:根据窗口可见高度的变化判断,height为键盘高度
 */
class SoftKeyBoardListener private constructor(activity: Activity) {

    private val rootView: View = activity.window.decorView
    //记录根视图的可见高度
    private var rootViewVisibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
            if (rootViewVisibleHeight == visibleHeight) {
                return@addOnGlobalLayoutListener
            }
            // Changes of 200px or less are bars appearing, not the keyboard.
            if (rootViewVisibleHeight - visibleHeight > 200) {
                listener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                rootViewVisibleHeight = visibleHeight
            } else if (visibleHeight - rootViewVisibleHeight > 200) {
                listener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                rootViewVisibleHeight = visibleHeight
            }
        }
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)

        fun keyBoardHide(height: Int)
    }

    companion object {
        fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
            // Each call builds a new instance with its own layout listener, none removed, so two
            // calls for one Activity give two callbacks per change.
            SoftKeyBoardListener(activity).listener = listener
        }
    }
}
