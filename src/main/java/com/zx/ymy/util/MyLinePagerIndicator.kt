/*
 * Extends the line indicator with a full-width background strip drawn underneath the moving line.
 * onPageScrolled sizes the strip to the bottom lineHeight pixels of the view, and onDraw paints it
 * before the superclass draws the line. Only the lineWidth constructor sets the paint color,
 * exact-width mode, the 1dp height and the accent color.
 */
package com.zx.ymy.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MyLinePagerIndicator : LinePagerIndicator {
    private val bgLineRect: RectF = RectF()
    private var mBgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Read once by the lineWidth constructor, so changing it afterwards does not recolor mBgPaint.
     */
    var lineBgColor = Color.parseColor("#ffffff")
    var drawLineBg = true
    constructor(context: Context?, lineWidth: Float) : this(context) {
        setLineWidth(lineWidth)
        mBgPaint.style = Paint.Style.FILL
        mBgPaint.color = lineBgColor
        mode = LinePagerIndicator.MODE_EXACTLY
        lineHeight = SizeUtils.dp2px(1f).toFloat()
        setColors(ContextCompat.getColor(context!!, R.color.colorAccent))
    }

    constructor(context: Context?) : super(context)

    override fun onDraw(canvas: Canvas?) {
        //绘制底部背景线
        if (drawLineBg && canvas != null) {
            // Drawn first so the indicator line paints on top, and until onPageScrolled runs the
            // rectangle is empty.
            canvas.drawRect(bgLineRect, mBgPaint)
        }
        super.onDraw(canvas)
    }

    /**
     * Sets left, top, right and bottom, so a 40px-high view with a 3px line gets a strip from 37
     * to 40 across the full width.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //底部背景线位置
        bgLineRect[0f, height - lineHeight, width.toFloat()] = height.toFloat()

        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }
}
