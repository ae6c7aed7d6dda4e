/*
 * Configures a window's status bar: content drawn beneath a transparent bar, dark icons, and the
 * bar's height in pixels; null windows or contexts are ignored.
 */
package com.zx.ymy.util

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * 状态栏:透明、深色字体、高度
 */
object StatusBarHelper {

    /**
     * 内容延伸到状态栏下面,状态栏透明
     */
    fun translucent(window: Window?) {
        window ?: return
        // The translucent-status flag would override statusBarColor, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the window paint it, so both are set
        // before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Flags are ORed into the existing ones, so a light status bar set earlier survives.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 状态栏深色字体(6.0及以上)
     */
    fun setStatusBarDarkMode(window: Window?) {
        window ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun getStatusBarHeight(context: Context?): Int {
        context ?: return 0
        // Looks up the platform's own dimension by name; 0 means it was not found.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
