/*
 * Sets RESULT_OK on the callback's activity before leaving it through onBackPressed, so the result
 * is set before it finishes.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.app.Activity

class AddHotelFinishTask(private val callback: AddResCallback): Runnable {
    override fun run() {
        callback.activity.setResult(Activity.RESULT_OK)
        callback.activity.onBackPressed()
    }
}
