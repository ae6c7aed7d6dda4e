/*
 * Opens a full-screen banner popup mirroring the resource page's pager and video, with one stored
 * dialog per activity. The first click builds it with the current page, player position and
 * autoplay flag, wired to ResVideoBannerPageChange for changes coming back.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.dialog.BannerDialog

class ResVideoBannerClickListener(val activity: RightsResDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.bannerDialog == null) {
            activity.bannerDialog =
                BannerDialog(activity, activity.bannerBeans,
                    activity.findViewById<ViewPager>(R.id.mViewPager).currentItem,
                    if (activity.mPlayer != null) activity.mPlayer!!.currentPosition as Long else 0,
                    activity.isAutoPlay, ResVideoBannerPageChange(this))
            XPopup.Builder(activity).asCustom(activity.bannerDialog).show()
        } else {
            // An existing dialog is not rebuilt; only the page, position and autoplay values are
            // pushed into it before it is shown again.
            activity.bannerDialog?.setCurrent(
                activity.findViewById<ViewPager>(R.id.mViewPager).currentItem,
                if (activity.mPlayer != null) activity.mPlayer!!.currentPosition else 0,
                activity.isAutoPlay
            )
            activity.bannerDialog?.show()
        }
    }
}
