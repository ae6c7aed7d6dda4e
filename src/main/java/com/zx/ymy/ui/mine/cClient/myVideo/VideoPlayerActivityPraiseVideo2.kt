/*
 * Callback whose argument is ignored; it updates the shared VideoData's vote flag and count, then
 * redraws the praise icon and count, leaving isRefresh untouched.
 */
package com.zx.ymy.ui.mine.cClient.myVideo

import android.widget.ImageView
import android.widget.TextView
import com.zx.ymy.R
import com.zx.ymy.entity.VideoData

// 点赞：点赞数加一并刷新界面
internal class VideoPlayerActivityPraiseVideo2(
    private val data: VideoData,
    private val activity: VideoPlayerActivity
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        data.voted = 1
        // For example, a count of 3 becomes 4, and the label then shows "4".
        data.votes_count += 1
        activity.findViewById<ImageView>(R.id.mImagePraise).setImageResource(R.mipmap.question_praised)
        activity.findViewById<TextView>(R.id.mTextPraise).text = data.votes_count.toString()
    }
}
