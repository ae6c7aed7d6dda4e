/*
 * Supplies the tab strip of a MagicIndicator navigator on the group detail activity, with titles
 * from the activity's tabTitles and an orange 50dp underline. Tapping a title scrolls the
 * activity's StickyScrollView to that tab's section. It then moves the indicator's selection
 * itself by calling onPageSelected and onPageScrolled. Views are looked up by id on the activity
 * at each tap, so those ids must exist in its layout.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R
import com.zx.ymy.widget.StickyScrollView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class TabIndicatorAdapter internal constructor(private val activity: RightsWithTheGroupDetailActivity) :
    CommonNavigatorAdapter() {

    /**
     * tabTitles must be set before the navigator asks for the count; a null list throws here.
     */
    override fun getCount(): Int = activity.tabTitles!!.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return SimplePagerTitleView(context).apply {
            text = activity.tabTitles!![index]
            normalColor = Color.parseColor("#7A7A7A")
            selectedColor = Color.parseColor("#ff6600")
            setOnClickListener {
                // First scroll to the indicator's top; index 0 stays there, while indices 1 to 3
                // overwrite this position below.
                activity.findViewById<StickyScrollView>(R.id.mStickyScroll)
                    .scrollTo(0, activity.findViewById<MagicIndicator>(R.id.mMagicIndicator).top)
                when (index) {
                    0 -> {
                    }
                    1 -> {
                        // Stops 40dp above the section's top; e.g. a top of 1200px at density 3
                        // scrolls to 1200 - 120 = 1080.
                        activity.findViewById<StickyScrollView>(R.id.mStickyScroll).scrollTo(
                            0,
                            activity.findViewById<LinearLayout>(R.id.mLinearTravel).top - SizeUtils.dp2px(40f)
                        )
                    }
                    2 -> {
                        activity.findViewById<StickyScrollView>(R.id.mStickyScroll).scrollTo(
                            0,
                            activity.findViewById<LinearLayout>(R.id.mLinearExpenseDescription).top - SizeUtils.dp2px(40f)
                        )
                    }
                    3 -> {
                        activity.findViewById<StickyScrollView>(R.id.mStickyScroll).scrollTo(
                            0,
                            activity.findViewById<LinearLayout>(R.id.mLinearVisitorKnow).top - SizeUtils.dp2px(40f)
                        )
                    }
                }
                // Marks the tab selected with zero scroll offset so the underline snaps to the
                // tapped title.
                activity.findViewById<MagicIndicator>(R.id.mMagicIndicator).onPageSelected(index)
                activity.findViewById<MagicIndicator>(R.id.mMagicIndicator).onPageScrolled(index, 0f, 0)
            }
        }
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        return LinePagerIndicator(context).apply {
            // MODE_EXACTLY makes the line use lineWidth (50dp) instead of the title's width.
            mode = LinePagerIndicator.MODE_EXACTLY
            yOffset = SizeUtils.dp2px(1f).toFloat()
            setColors(Color.parseColor("#ff6600"))
            lineWidth = SizeUtils.dp2px(50f).toFloat()
        }
    }
}
