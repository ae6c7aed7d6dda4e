/*
 * Success handler for updating a resource. It shows the success text, then runs
 * UpdateHotelFinishTask after 2 seconds.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.os.Handler

class UpdateResCallback(val activity: AddResourceActivity): Function1<Any?, Unit> {
    override fun invoke(data: Any?) {
        activity.hidProgress()
        activity.showSuccess("更新素材成功")
        Handler().postDelayed(UpdateHotelFinishTask(this), 2000)
    }
}
