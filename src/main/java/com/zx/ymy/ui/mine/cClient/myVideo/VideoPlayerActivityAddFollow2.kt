/*
 * Callback whose argument is ignored; it sets the author's follow flag in the shared VideoData and
 * swaps the follow button for the followed label.
 */
package com.zx.ymy.ui.mine.cClient.myVideo

import android.view.View
import android.widget.TextView
import com.zx.ymy.R
import com.zx.ymy.entity.VideoData

// 将作者标记为已关注，并显示“已关注”
internal class VideoPlayerActivityAddFollow2(
    private val data: VideoData,
    private val activity: VideoPlayerActivity
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        data.author.followed = 1
        // The two labels are toggled together, so only one of them is visible.
        activity.findViewById<TextView>(R.id.mTextAddFollower).visibility = View.GONE
        activity.findViewById<TextView>(R.id.mTextFollowedAlready).visibility = View.VISIBLE
    }
}
