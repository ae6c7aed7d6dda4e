/*
 * Helpers for the custom-travel tests. They call CustomTGApi directly, post requirements as a
 * logged-in traveller, and inspect the lists, popups and tab bars of the screens. API calls block
 * the test thread on an io subscription. Popups are looked for only among the direct children of
 * the activity's content frame, so they can be read only after they are attached there.
 */
package com.zx.ymy

import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.base.BaseResponse
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.time.LocalDate

/** Shared steps of the custom-travel/guide/plan tests: call the app's APIs, read lists and popups. */
object CustomTravelSupport {
    /**
     * Subscribes on io and blocks for the first response; blockingFirst rethrows an error, so a
     * failing call fails the test.
     */
    fun <T> call(o: Observable<BaseResponse<T>>): BaseResponse<T> = o.subscribeOn(Schedulers.io()).blockingFirst()

    fun api(): CustomTGApi = NetWorkHelper.instance().createApi(CustomTGApi::class.java)

    /**
     * ISO date n days after today, in yyyy-MM-dd form.
     */
    fun day(n: Long): String = LocalDate.now().plusDays(n).toString()

    /** A traveller (13800000002) posts a guide requirement; gives its id. */
    fun postGuideNeed(): Int {
        AccountSupport.login()
        // The start and end dates lie 40 and 41 days ahead, so the requirement is always in the
        // future; data!! throws if the response carries no data.
        return call(api().addCustomGuidePersonal("13800000002", "330100", day(40), day(41), "330100", "900", "", "", "", arrayListOf(), "", arrayListOf(), "", "测试")).data!!.id
    }

    /** A traveller (13800000002) posts a travel requirement for [customizers] customizers; gives its id. */
    fun postTravelNeed(customizers: Int): Int {
        AccountSupport.login()
        return call(api().addCustomTravel("13800000002", "530100", "wx", customizers, "2", day(50), day(52), "330100", "5000",
            arrayListOf("family"), "", arrayListOf("hotel"), "", arrayListOf(), "", "测试")).data!!.id
    }

    /**
     * The unchecked cast to BaseQuickAdapter<Any, *> lets callers read data and fire listeners
     * without knowing the item type.
     */
    @Suppress("UNCHECKED_CAST")
    fun adapter(root: View, id: Int) = root.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<Any, *>

    /** Runs the row's child click (a button in the row) the way the list's own listener gets it. */
    fun clickChild(root: View, listId: Int, position: Int, childId: Int) {
        val a = adapter(root, listId)
        // A new View carrying only childId stands in for the button, so the listener sees that id
        // and the adapter position, with no real row behind them.
        a.onItemChildClickListener.onItemChildClick(a, View(root.context).apply { id = childId }, position)
    }

    /** The popup of type [cls] shown over [activity], or null. */
    private fun <T : View> find(activity: Activity, cls: Class<T>): T? {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        // Only direct children of the content frame are checked, and the first instance of cls
        // wins.
        return (0 until root.childCount).map { root.getChildAt(it) }.firstOrNull { cls.isInstance(it) }?.let { cls.cast(it) }
    }

    /** Texts of the popup of type [cls] shown over [activity], or null. */
    fun popup(activity: Activity, cls: Class<out View>): String? = find(activity, cls)?.let { AccountSupport.texts(it) }

    /** The popup of type [cls] over [activity], waited for: a popup is built after its show() has returned. */
    fun <T : View> shown(activity: Activity, cls: Class<T>): T {
        var found: T? = null
        // found is set again on every check, so the returned view is the one seen when the
        // condition held.
        AppTestApplication.waitUntil { found = find(activity, cls); found != null }
        return found!!
    }

    /** The two tabs of [screen] stand side by side in one accent bar above the pager, half each, reading [words], each word centred over its
     *  2dp white underline inside the bar; the first is marked (white bold word, underline shown), the second not; a tap on the second moves the mark. */
    fun checkTabs(screen: Activity, words: List<String>) {
        val pager = screen.findViewById<View>(R.id.mViewPager)
        val rows = listOf(R.id.mLinearMyCustomTravel, R.id.mLinearMyCustomGuide).map { screen.findViewById<ViewGroup>(it) }
        val texts = listOf(R.id.mTextMyQuestion, R.id.mTextMyAnswer).map { screen.findViewById<TextView>(it) }
        val lines = listOf(R.id.mViewMyQuestion, R.id.mViewMyAnswer).map { screen.findViewById<View>(it) }
        // The bar is the parent of both tab rows. It must be horizontal, a sibling of the pager
        // and end above it.
        val bar = rows[0].parent as LinearLayout
        assertTrue(bar === rows[1].parent && bar.orientation == LinearLayout.HORIZONTAL && bar.parent === pager.parent && bar.bottom <= pager.top && bar.width > 0)
        assertEquals(ContextCompat.getColor(screen, R.color.colorAccent), (bar.background as ColorDrawable).color)
        val white = ContextCompat.getColor(screen, R.color.white)
        val dim = ContextCompat.getColor(screen, R.color.transparent_whiteBB)
        for (i in 0..1) {
            assertEquals(words[i], texts[i].text.toString())
            // Each row takes half the bar within 1px: for a 1080px bar, each row must be 540 ±1.
            assertEquals(bar.width / 2f, rows[i].width.toFloat(), 1f)
            // The centre of the underline must match the centre of its text within 1px.
            assertEquals(lines[i].left + lines[i].width / 2f, texts[i].left + texts[i].width / 2f, 1f)
            assertEquals(white, (lines[i].background as ColorDrawable).color)
            // 2dp is converted by truncating 2 × density: at density 1.5 the line must be exactly
            // 3px.
            assertTrue(lines[i].height == (2 * screen.resources.displayMetrics.density).toInt() && lines[i].bottom < rows[i].height) // 2dp, on the bar above its edge
        }
        assertEquals(rows[0].right, rows[1].left)
        // For each tab: its text color, its bold bit (0 when it has no typeface) and whether its
        // underline is shown.
        fun marks() = (0..1).map { listOf(texts[it].currentTextColor, (texts[it].typeface?.style ?: 0) and Typeface.BOLD, lines[it].isShown) }
        assertEquals(listOf(listOf(white, Typeface.BOLD, true), listOf(dim, 0, false)), marks())
        rows[1].performClick()
        assertEquals(listOf(listOf(dim, 0, false), listOf(white, Typeface.BOLD, true)), marks())
    }
}
