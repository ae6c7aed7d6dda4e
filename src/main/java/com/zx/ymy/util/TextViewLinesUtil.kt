/*
 * Counts the lines a TextView's text wraps to at a given width, with a StaticLayout built from the
 * view's paint and line spacing.
 */
package com.zx.ymy.util

import android.text.Layout
import android.text.StaticLayout
import android.widget.TextView

/**
 * 计算文字在给定宽度下显示的行数
 */
object TextViewLinesUtil {

    fun getTextViewLines(textView: TextView, width: Int): Int {
        // Compound padding includes compound drawables; maxLines is not applied, so the count can
        // exceed the lines shown.
        val available = width - textView.compoundPaddingLeft - textView.compoundPaddingRight
        if (available <= 0) {
            return 0
        }
        val layout = StaticLayout(
            textView.text, textView.paint, available, Layout.Alignment.ALIGN_NORMAL,
            textView.lineSpacingMultiplier, textView.lineSpacingExtra, textView.includeFontPadding
        )
        return layout.lineCount
    }
}
