/*
 * Opens a banner popup for the detail screen. The popup is built once and kept on the activity, so
 * later clicks reuse it. Each opening starts from the pager's current page, the player's position
 * and the auto-play flag. The popup's callback writes the chosen page, position and flag back to
 * the activity and its player.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.dialog.BannerDialog

class VideoBannerClickListener(private val activity:ResDetailActivity): View.OnClickListener{

    override fun onClick(p0: View?) {
        // The first click creates and stores the dialog. Later clicks refresh its start state
        // through setCurrent and show the same instance again.
        if(activity.bannerDialog == null){
            val bannerBeans = activity.bannerBeans
            val mViewPager = activity.findViewById<ViewPager>(R.id.mViewPager)
            val player = activity.mPlayer
            // The start position is 0 when the activity has no player.
            activity.bannerDialog = BannerDialog(activity,bannerBeans,mViewPager.currentItem,
                if (player == null)0 else player.currentPosition,
            activity.isAutoPlay){index, position, isAutoPlay ->
                activity.findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(index)
                activity.isAutoPlay = isAutoPlay

                // In play states 0 and 5 the position is applied when playback starts
                if (activity.mPlayer?.currentPlayState == 0 || activity.mPlayer?.currentPlayState == 5){
                    activity.mPlayer?.skipPositionWhenPlay(position.toInt())
                }else{
                    activity.mPlayer?.seekTo(position)
                }

                // The player is started here only when the popup reports auto-play. Otherwise this
                // callback does not start it.
                if(isAutoPlay){
                    activity.mPlayer?.start()
                }
            }
            XPopup.Builder(activity)
                .asCustom(activity.bannerDialog).show()
        }else{
            val player = activity.mPlayer
            activity.bannerDialog?.setCurrent(activity.findViewById<ViewPager>(R.id.mViewPager).currentItem,
                player?.currentPosition ?: 0,activity.isAutoPlay)

            activity.bannerDialog?.show()
        }

    }
}
