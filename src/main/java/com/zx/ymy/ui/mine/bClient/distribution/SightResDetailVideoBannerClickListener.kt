/*
 * Opens a banner dialog over the detail activity's media banner and keeps the dialog in step with
 * the activity's pager, player and auto-play flag. The first click builds the dialog from the
 * current page and playback position and shows it through XPopup. Later clicks reuse the stored
 * dialog and refresh it first. The dialog's callback writes the chosen page, position and
 * auto-play choice back to the pager and player.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.dialog.BannerDialog

class SightResDetailVideoBannerClickListener(private val activity:SightResDetailActivity): View.OnClickListener{

    override fun onClick(p0: View?) {
        // The dialog is built once and kept on the activity, so later clicks reuse it.
        if(activity.bannerDialog == null){
            val bannerBeans = activity.bannerBeans
            val mViewPager = activity.findViewById<ViewPager>(R.id.mViewPager)
            val player = activity.mPlayer
            // With no player the dialog starts at position 0.
            activity.bannerDialog = BannerDialog(activity,bannerBeans,mViewPager.currentItem,
                if (player == null)0 else player.currentPosition,activity.isAutoPlay){index, position, isAutoPlay ->
                activity.findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(index)
                activity.isAutoPlay = isAutoPlay

                // In play states 0 and 5 the position is applied when playback starts
                if (activity.mPlayer?.currentPlayState == 0 || activity.mPlayer?.currentPlayState == 5){
                    // The position is narrowed to Int here, while seekTo takes it unconverted.
                    activity.mPlayer?.skipPositionWhenPlay(position.toInt())
                }else{
                    activity.mPlayer?.seekTo(position)
                }

                if(isAutoPlay){
                    activity.mPlayer?.start()
                }
            }
            XPopup.Builder(activity)
                .asCustom(activity.bannerDialog).show()
        }else{
            val player = activity.mPlayer
            // Refreshed before showing because the pager and playback may have moved while the
            // dialog was hidden.
            activity.bannerDialog?.setCurrent(activity.findViewById<ViewPager>(R.id.mViewPager).currentItem,
                player?.currentPosition ?: 0,activity.isAutoPlay)

            activity.bannerDialog?.show()
        }

    }
}
