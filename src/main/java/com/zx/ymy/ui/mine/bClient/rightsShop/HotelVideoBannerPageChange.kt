/*
 * Callback the banner dialog invokes to push its page, playback position and autoplay choice back
 * onto the hotel activity's pager and player.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import androidx.viewpager.widget.ViewPager
import com.zx.ymy.R

class HotelVideoBannerPageChange(private val listener: HotelVideoBannerClickListener) :
    (Int, Long, Boolean) -> Unit {
    override fun invoke(
        position: Int,
        current: Long,
        isAutoPlay: Boolean
    ) {
        listener.activity.apply {
            findViewById<ViewPager>(R.id.mViewPager).currentItem = position
            this.isAutoPlay = isAutoPlay
            // Player not yet started (0) or finished (5): apply the position once playback starts
            if (mPlayer?.currentPlayState == 0 || mPlayer?.currentPlayState == 5) {
                // skipPositionWhenPlay takes an Int, so the Long position is narrowed; in other
                // states seekTo uses the Long directly.
                mPlayer?.skipPositionWhenPlay(current.toInt())
            } else {
                mPlayer?.seekTo(current)
            }
            // start is called only when the dialog reported autoplay.
            if (isAutoPlay) {
                mPlayer?.start()
            }
        }
    }

}
