/*
 * Detaches a view from its ViewGroup parent; null or unparented views are left alone.
 */
package com.zx.ymy.util.cache

import android.view.View
import android.view.ViewGroup

object Utils {

    /**
     * 把view从它的父布局中移除
     */
    fun removeViewFormParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
