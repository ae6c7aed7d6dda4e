/*
 * Helpers the content tests share to read and tap rows of BaseQuickAdapter lists and to check that
 * lists and tab bars are laid out on screen. Positions given to them are adapter item positions:
 * row adds headerLayoutCount, so callers never count the headers themselves.
 */
package com.zx.ymy

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/** Shared steps of the content tests. */
object ContentSupport {
    /**
     * Returns the adapter's item list, which holds no header rows.
     */
    fun data(rv: RecyclerView): List<Any?> = (rv.adapter as BaseQuickAdapter<*, *>).data

    /** The laid-out row of adapter item [pos], the adapter's headers counted in. */
    private fun row(rv: RecyclerView, pos: Int) = AccountSupport.row(rv, pos + (rv.adapter as BaseQuickAdapter<*, *>).headerLayoutCount)

    /** Lays the list out and taps the row of adapter item [pos] (headers counted in), or its view [child]. */
    fun clickRow(rv: RecyclerView, pos: Int, child: Int = 0) {
        val row = row(rv, pos)
        (if (child == 0) row else row.findViewById(child)).performClick()
    }

    /** The words [ids] of the row of adapter item [pos] (headers counted in) are filled and get width beside the row's other views. */
    fun wordsShown(rv: RecyclerView, pos: Int, vararg ids: Int) {
        val row = row(rv, pos)
        // Each assertion carries the view's resource entry name as its message, so a failure names
        // the empty or zero-width view.
        ids.forEach { id -> row.findViewById<TextView>(id).let { assertTrue(it.resources.getResourceEntryName(id), it.text.isNotEmpty() && it.width > 0) } }
    }

    /** [list] stands under the tab [bar] and, as the window lays it out, shows its first row on the screen. */
    fun listShownUnder(bar: View, list: RecyclerView) {
        AppTestApplication.waitUntil { list.childCount > 0 }
        // top is the view's y position in the window, element 1 of getLocationInWindow.
        fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        // Passes only when the bar has height, the list starts at or below the bar's bottom, and
        // the first row's top lies above the bottom of the root view.
        assertTrue(bar.height > 0 && top(bar) + bar.height <= top(list) && top(list.getChildAt(0)) < list.rootView.height)
    }

    /** The list shown in [frame] stands under the tab bar [tabs] and shows its first row (as [listShownUnder]); the chosen tab word
     *  is colorAccent, the next color666666. */
    fun listUnderTabs(tabs: CommonTabLayout, frame: ViewGroup) {
        // Searches depth first for the first shown RecyclerView. A hidden view returns null before
        // its children are searched, so a list on a hidden page is never picked.
        fun list(v: View): RecyclerView? = if (!v.isShown) null else v as? RecyclerView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        AppTestApplication.waitUntil { list(frame) != null }
        listShownUnder(tabs, list(frame)!!)
        val color = { id: Int -> ContextCompat.getColor(frame.context, id) }
        // Tab 0 must have the accent color and tab 1 the grey one, which marks the first tab as
        // chosen.
        assertEquals(listOf(color(R.color.colorAccent), color(R.color.color666666)), (0..1).map { tabs.getTitleView(it).currentTextColor })
    }
}
