/*
 * Base dialog fragment that stores its host activity on attach. On every start it also caches the
 * dialog window and the display size in pixels for subclasses to use.
 */
package com.zx.ymy.dialog

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.Window

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    protected lateinit var activity: Activity
    protected var width = 0
    protected var height = 0
    protected var mWindow: Window? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the fragment is attached to a context that is not an Activity.
        activity = context as Activity
    }

    override fun onStart() {
        super.onStart()
        mWindow = dialog?.window
        // width and height stay 0 until the first onStart.
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        width = dm.widthPixels
        height = dm.heightPixels
    }

}
