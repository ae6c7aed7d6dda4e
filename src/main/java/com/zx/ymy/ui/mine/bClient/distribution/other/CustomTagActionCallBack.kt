/*
 * Handles a custom tag entry. It closes the keyboard, rejects empty text, and otherwise sends the
 * tag for the activity's resType. AddTagCallback receives the reply together with the position.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.util.MyUtils

class CustomTagActionCallBack(val activity: AddResourceActivity): Function2<Int, String, Unit> {
    override fun invoke(position: Int, content: String) {
        MyUtils.closeActivityKeybord(activity)
        // Only an empty string is rejected. Whitespace-only text is sent as it is.
        if (content.isEmpty()) {
            activity.showError("请输入内容")
        } else {
            activity.runRxLoading(
                NetWorkHelper.instance().createApi(DistributionApi::class.java).addTag(activity.resType, content),
                AddTagCallback(this, position)
            )
        }
    }
}
