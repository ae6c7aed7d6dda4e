/*
 * Builds a MagicIndicator tab strip whose titles fade between a normal and a selected colour above
 * a line indicator. The constructor installs an adapter. That adapter reads the titles array and
 * the style properties each time it creates a title view or the indicator, so a style change only
 * reaches views built after it. Each title tap is forwarded to onTitleClick with that title's
 * index.
 */
package com.zx.ymy.util

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class TextColorTabNavigator(
    context: Context?,
    var titles: Array<String>,
    val changeBold: Boolean = false,
    val onTitleClick: ((CommonNavigator, index: Int) -> Unit)?
) :
    CommonNavigator(context) {
    /**
     * These style values are copied into views only inside the adapter callbacks, so they must be
     * set before the navigator builds its title views and indicator.
     */
    var textSize: Float = 15f
    var selectedColor = Color.parseColor("#28282c")
    var normalColor = Color.parseColor("#666666")
    var lineBgColor = Color.parseColor("#ffffff")
    var lineColor = Color.parseColor("#ff6600")
    var drawLineBg = true
    /**
     * Given in dp and converted to pixels in getIndicator; on a screen with density 2.0, the
     * default 15 becomes 30 px.
     */
    var indicatorWidth:Float = 15f

    init {
        // Makes the title views share the navigator's width instead of scrolling.
        adjustMode = true
        adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = BoldColorTitleView(context, changeBold)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = textSize
                simplePagerTitleView.setSelectedColor(selectedColor)
                simplePagerTitleView.setNormalColor(normalColor)
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // index is the position captured when this view was created, so each title
                        // reports its own slot rather than the current selection.
                        onTitleClick?.invoke(
                            this@TextColorTabNavigator,
                            index
                        )
                    }
                })
                return simplePagerTitleView
            }

            // Bounds the indices handed to getTitleView, which keeps titles[index] in range; an
            // empty array yields no titles.
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = MyLinePagerIndicator(context, SizeUtils.dp2px(indicatorWidth).toFloat())
                indicator.lineBgColor = lineBgColor
                indicator.setColors(lineColor)
                indicator.drawLineBg = drawLineBg
                return indicator
            }

        }
    }

    /**
     * Adds an optional typeface switch on top of the colour transition: the selected title turns
     * bold and a deselected one returns to normal. With changeBold false, the typeface is left as
     * the parent sets it.
     */
    internal class BoldColorTitleView(context: Context?, val changeBold: Boolean = false) :
        ColorTransitionPagerTitleView(context) {
        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            if (changeBold) {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            if (changeBold) {
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }
}
