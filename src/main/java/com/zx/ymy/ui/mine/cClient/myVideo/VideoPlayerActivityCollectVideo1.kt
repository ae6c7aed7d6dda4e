/*
 * Callback whose argument is ignored; it updates the shared VideoData's favourite state and count,
 * then redraws the collect icon and count on the activity.
 */
package com.zx.ymy.ui.mine.cClient.myVideo

import android.widget.ImageView
import android.widget.TextView
import com.zx.ymy.R
import com.zx.ymy.entity.VideoData

// 取消收藏：收藏数减一并刷新界面
internal class VideoPlayerActivityCollectVideo1(
    private val data: VideoData,
    private val activity: VideoPlayerActivity
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // The activity's isRefresh flag is set here, which the praise callbacks do not do.
        activity.isRefresh = true
        data.favorited = 0
        // For example, a count of 5 becomes 4, and the label then shows "4".
        data.favorites_count -= 1
        activity.findViewById<ImageView>(R.id.mImageCollect).setImageResource(R.mipmap.video_collect)
        activity.findViewById<TextView>(R.id.mTextCollect).text = data.favorites_count.toString()
    }
}
