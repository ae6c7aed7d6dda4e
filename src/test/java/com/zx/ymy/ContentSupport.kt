package com.zx.ymy

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/** Shared steps of the content-job tests (J9-J23). */
object ContentSupport {
    fun data(rv: RecyclerView): List<Any?> = (rv.adapter as BaseQuickAdapter<*, *>).data

    /** Lays the list out and taps the row of adapter item [pos] (headers counted in), or its view [child]. */
    fun clickRow(rv: RecyclerView, pos: Int, child: Int = 0) {
        val row = AccountSupport.row(rv, pos + (rv.adapter as BaseQuickAdapter<*, *>).headerLayoutCount)
        (if (child == 0) row else row.findViewById(child)).performClick()
    }

    /** Once the shown list in [frame] has its first row: the list stands below the tab bar [tabs] with room and that row
     *  starts on the screen; the chosen tab word is colorAccent, the next color666666. */
    fun listUnderTabs(tabs: CommonTabLayout, frame: ViewGroup) {
        fun list(v: View): RecyclerView? = if (!v.isShown) null else v as? RecyclerView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        AppTestApplication.waitUntil { (list(frame)?.childCount ?: 0) > 0 }
        fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        val row = top(list(frame)!!.getChildAt(0))
        assertTrue(top(tabs) + tabs.height <= top(frame) && frame.height > 0)
        assertTrue(row >= top(frame) && row < minOf(top(frame) + frame.height, frame.rootView.height))
        val color = { id: Int -> ContextCompat.getColor(frame.context, id) }
        assertEquals(listOf(color(R.color.colorAccent), color(R.color.color666666)), (0..1).map { tabs.getTitleView(it).currentTextColor })
    }
}
