package com.zx.ymy.ui.mine.bClient.distribution.group

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.zx.ymy.R
import com.zx.ymy.dialog.BannerDialog
import com.zx.ymy.entity.TeamData
import com.zx.ymy.widget.StickyScrollView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 静默函数占位实现（用于不需要响应的回调）
 */
internal object ResourceReadyCallback : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // 无处理，作为占位
    }
}
/**
 * 静默函数占位实现
 */
internal object IndexClickListener : (Int) -> Unit {
    override fun invoke(index: Int) {
        // 无处理，作为占位
    }
}

/**
 * Banner 大图预览的源视图更新监听（空实现）
 */
internal object BannerSrcViewUpdater : OnSrcViewUpdateListener {
    override fun onSrcViewUpdate(popupView: ImageViewerPopupView, position: Int) { }
}
/**
 * 标准月回调处理
 */
internal class StandardsMonthCallback( private val success: ((teamData: List<TeamData>?) -> Unit)?) :
    (List<TeamData>?) -> Unit {
    override fun invoke(data: List<TeamData>?) {
        // Null and empty results are both passed on as an empty list, so success never receives
        // null.
        if (data != null && data.isNotEmpty()) {
            success?.invoke(data)
        } else {
            success?.invoke(ArrayList())
        }
    }
}


/**
 * Banner 点击处理
 */
internal class BannerClickListener(private val activity: WithTheGroupDetailActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = activity.bannerDialog

        // Both branches capture the inline player's current position so the dialog resumes video
        // from the same point.
        var position: Long = 0
        // The dialog is built once and kept on the activity; later clicks reuse it and only resync
        // page, position and autoplay state.
        if (dialog == null) {
            val images = activity.bannerBeans
            val vp = activity.findViewById<ViewPager>(R.id.mViewPager)
            val current = vp.currentItem
            position = activity.mPlayer?.currentPosition ?: 0
            val isAutoPlay = activity.isAutoPlay
            activity.bannerDialog = BannerDialog(activity, images, current, position, isAutoPlay,BannerPlaybackCallback(activity))
            XPopup.Builder(activity).asCustom(activity.bannerDialog).show()
        } else {
            activity.bannerDialog?.let {
                val vp = activity.findViewById<ViewPager>(R.id.mViewPager)
                val current = vp.currentItem
                position = activity.mPlayer?.currentPosition ?: 0
                it.setCurrent(current, position, activity.isAutoPlay)
            }
            activity.bannerDialog?.show()
        }
    }
}
/**
 * Banner 播放回调处理
 */
internal class BannerPlaybackCallback(private val activity: WithTheGroupDetailActivity) :
    Function3<Int, Long, Boolean, Unit> {
    /**
     * p1 is the pager page, p2 the playback position in ms and p3 whether playback should
     * continue, as handed back by BannerDialog when it closes.
     */
    override fun invoke(p1: Int, p2: Long, p3: Boolean) {
        activity.findViewById<ViewPager>(R.id.mViewPager).apply { currentItem = p1 }
        activity.isAutoPlay = p3
        // If the player is idle or finished, seeking has no stream to act on, so the dialog's
        // position is stored via skipPositionWhenPlay and applied at the next start; otherwise
        // seekTo jumps now.
        if(activity.mPlayer?.currentPlayState == VideoView.STATE_IDLE || activity.mPlayer?.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED){
            // The Long position is narrowed to Int here; positions beyond Int.MAX_VALUE ms would
            // wrap.
            activity.mPlayer?.skipPositionWhenPlay(p2.toInt())
        }else{
            activity.mPlayer?.seekTo(p2)
        }
        if(p3){
            activity.mPlayer?.start()
        }
    }

}
/**
 * 标题点击跳转逻辑
 */
internal class TitleViewClickListener(
    private val activity: WithTheGroupDetailActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Jumping first to the indicator's top puts the page in a known scroll state before the
        // section-specific scroll below.
        val mSticky = activity.findViewById<StickyScrollView>(R.id.mStickyScroll)
        mSticky.scrollTo(0, activity.findViewById<MagicIndicator>(R.id.mMagicIndicator).top)
        // Each section is scrolled to 40dp above its top, which keeps it clear of the sticky
        // indicator; index 0 stays at the indicator position.
        when (index) {
            1 -> activity.findViewById<StickyScrollView>(R.id.mStickyScroll)
                .scrollTo(
                    0,
                    activity.findViewById<LinearLayout>(R.id.mLinearTravel).top - SizeUtils.dp2px(40f)
                )

            2 -> activity.findViewById<StickyScrollView>(R.id.mStickyScroll)
                .scrollTo(
                    0,
                    activity.findViewById<LinearLayout>(R.id.mLinearExpenseDescription).top - SizeUtils.dp2px(
                        40f
                    )
                )

            3 -> activity.findViewById<StickyScrollView>(R.id.mStickyScroll)
                .scrollTo(
                    0,
                    activity.findViewById<LinearLayout>(R.id.mLinearVisitorKnow).top - SizeUtils.dp2px(40f)
                )
        }
        // The indicator has no ViewPager attached, so selection and the underline position are
        // driven by hand with a zero offset.
        activity.findViewById<MagicIndicator>(R.id.mMagicIndicator).onPageSelected(index)
        activity.findViewById<MagicIndicator>(R.id.mMagicIndicator).onPageScrolled(index, 0f, 0)
    }
}
/**
 * 指示器适配（结合标题点击）
 */
internal class MagicIndicatorAdapter(private val activity: WithTheGroupDetailActivity) :
    CommonNavigatorAdapter() {
    /**
     * tabTitles must be set before the navigator is attached to this adapter, or the non-null
     * assertion throws.
     */
    override fun getCount(): Int = activity.tabTitles!!.size
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val colorTransitionPagerTitleView = SimplePagerTitleView(context)
        colorTransitionPagerTitleView.text = activity.tabTitles!![index]
        colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#7A7A7A"))
        colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#ff6600"))
        colorTransitionPagerTitleView.setOnClickListener(TitleViewClickListener(activity, index))
        return colorTransitionPagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY draws the underline at the fixed lineWidth of 50dp instead of the title's
        // width.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.yOffset = SizeUtils.dp2px(1f).toFloat()
        indicator.setColors(Color.parseColor("#ff6600"))
        indicator.lineWidth = SizeUtils.dp2px(50f).toFloat()
        return indicator
    }
}
