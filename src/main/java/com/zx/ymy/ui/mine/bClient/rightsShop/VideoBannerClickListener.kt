/*
 * Opens a popup banner dialog from the activity's banner and keeps one dialog instance stored on
 * the activity. The first click builds it from the current ViewPager item, player position and
 * auto-play flag. Its callback writes the dialog's page, play position and auto-play state back to
 * the pager and player. Later clicks reset the stored dialog to the activity's current state and
 * show it again.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.dialog.BannerDialog

internal class VideoBannerClickListener(private val activity: RightsWithTheGroupDetailActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (activity.bannerDialog == null) {
            activity.bannerDialog = BannerDialog(
                activity,
                activity.bannerBeans,
                activity.findViewById<ViewPager>(R.id.mViewPager).currentItem,
                if (activity.mPlayer != null) activity.mPlayer?.currentPosition!! else 0,
                activity.isAutoPlay
            ) { position, currentPlayPosition, isAutoPlay ->
                activity.findViewById<ViewPager>(R.id.mViewPager).currentItem = position
                activity.isAutoPlay = isAutoPlay
                // An idle or finished player is set to start at that position when next played;
                // any other state seeks directly.
                if (activity.mPlayer?.currentPlayState == VideoView.STATE_IDLE || activity.mPlayer?.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED)
                    activity.mPlayer?.skipPositionWhenPlay(currentPlayPosition.toInt()) else
                    activity.mPlayer?.seekTo(currentPlayPosition)
                if (isAutoPlay) activity.mPlayer?.start()
            }
            XPopup.Builder(activity)
                .asCustom(activity.bannerDialog)
                .show()
        } else {
            activity.bannerDialog?.run {
                setCurrent(
                    activity.findViewById<ViewPager>(R.id.mViewPager).currentItem,
                    if (activity.mPlayer != null) activity.mPlayer?.currentPosition!! else 0,
                    activity.isAutoPlay
                )
            }
            activity.bannerDialog?.show()
        }
    }
}
