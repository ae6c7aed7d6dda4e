/*
 * Callback whose argument is ignored; it clears the author's follow flag in the shared VideoData
 * and switches the activity's labels back to the follow button.
 */
package com.zx.ymy.ui.mine.cClient.myVideo

import android.view.View
import android.widget.TextView
import com.zx.ymy.R
import com.zx.ymy.entity.VideoData

// 将作者标记为未关注，并显示关注按钮
internal class VideoPlayerActivityAddFollow1(
    private val data: VideoData,
    private val activity: VideoPlayerActivity
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        data.author.followed = 0
        // The two labels are toggled together, so only one of them is visible.
        activity.findViewById<TextView>(R.id.mTextAddFollower).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.mTextFollowedAlready).visibility = View.GONE
    }
}
