/*
 * Overlays one page of the video list as a player control component. attach makes a tap anywhere
 * on the overlay toggle playback through the controller. onPlayStateChanged shows the iv_thumb
 * cover while idle, preparing or in error, and hides it in every other state.
 */
package com.zx.ymy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.zx.ymy.R

/**
 * 短视频每一页的覆盖层(标题、封面等在布局里):点击暂停/继续,开始播放后隐藏封面iv_thumb
 */
class TikTokView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IControlComponent {

    override fun getView(): View {
        return this
    }

    override fun attach(controller: BaseVideoController) {
        setOnClickListener { controller.togglePlay() }
    }

    override fun onPlayStateChanged(playState: Int) {
        // A layout without iv_thumb ignores state changes.
        val thumb = findViewById<View>(R.id.iv_thumb) ?: return
        thumb.visibility = when (playState) {
            VideoView.STATE_IDLE, VideoView.STATE_PREPARING, VideoView.STATE_ERROR -> View.VISIBLE
            else -> View.GONE
        }
    }
}
