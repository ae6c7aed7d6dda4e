/*
 * Sets RESULT_OK on the callback's activity, then leaves it through onBackPressed, so the result
 * is set before it finishes.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.app.Activity

class UpdateHotelFinishTask(private val callback: UpdateResCallback): Runnable {
    override fun run() {
        callback.activity.setResult(Activity.RESULT_OK)
        callback.activity.onBackPressed()
    }
}
