/*
 * Builds the same kind of colour-transition tab strip as TextColorTabNavigator, but takes every
 * style value as a read-only constructor property, leaving only titles and drawLineBg mutable. Its
 * adapter creates a title view per entry of titles and one MyLinePagerIndicator from the line
 * settings. It forwards each title tap, with its index, to onTitleClick.
 */
package com.zx.ymy.util

import android.content.Context
import android.graphics.Typeface
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class TextColorTabNavigatorUtils(
    context: Context?,
    var titles: Array<String>,
    val changeBold: Boolean = false,
    val textSize: Float,
    val selectedColor:Int,
    val normalColor:Int,
    val lineColor:Int,
    val lineBgColor:Int,
    val lineWidth:Float,
    val onTitleClick: ((CommonNavigator, index: Int) -> Unit)?
) :
    CommonNavigator(context) {
    /**
     * Read only when getIndicator runs, so changing it after the indicator exists does not affect
     * that indicator.
     */
    var drawLineBg = true
    init {
        // Makes the title views share the navigator's width instead of scrolling.
        adjustMode = true
        adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = BoldColorTitleView(context, changeBold)
                // titles[index] stays in range because getCount reports titles.size; replacing
                // titles affects only views built afterwards.
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = textSize
                simplePagerTitleView.setSelectedColor(selectedColor)
                simplePagerTitleView.setNormalColor(normalColor)
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Passes this navigator so the callback can act on the strip, plus the
                        // index captured at creation; a null callback ignores taps.
                        onTitleClick?.invoke(
                            this@TextColorTabNavigatorUtils,
                            index
                        )
                    }
                })
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = MyLinePagerIndicator(context, lineWidth)
                indicator.lineBgColor = lineBgColor
                indicator.setColors(lineColor)
                indicator.drawLineBg = drawLineBg
                return indicator
            }

        }
    }

    /**
     * Switches the typeface only when changeBold is true: bold on selection and normal on
     * deselection, after the parent's colour handling has run.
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
