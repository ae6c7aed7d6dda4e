/*
 * Success handler for adding a resource. It hides the progress view, shows the success text and
 * runs AddHotelFinishTask 2 seconds later.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.os.Handler

class AddResCallback(val activity: AddResourceActivity): Function1<Any?, Unit> {
    override fun invoke(data: Any?) {
        activity.hidProgress()
        activity.showSuccess("添加素材成功")
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        Handler().postDelayed(AddHotelFinishTask(this), 2000)
    }
}
