package com.zx.ymy

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

/** Shared steps of the custom-travel/guide/plan job tests (J24-J32): call the app's APIs, read lists and popups. */
object CustomTravelSupport {
    fun <T> call(o: Observable<BaseResponse<T>>): BaseResponse<T> = o.subscribeOn(Schedulers.io()).blockingFirst()

    fun api(): CustomTGApi = NetWorkHelper.instance().createApi(CustomTGApi::class.java)

    fun day(n: Long): String = LocalDate.now().plusDays(n).toString()

    /** A traveller (13800000002) posts a guide requirement; gives its id. */
    fun postGuideNeed(): Int {
        AccountSupport.login()
        return call(api().addCustomGuidePersonal("13800000002", "330100", day(40), day(41), "330100", "900", "", "", "", arrayListOf(), "", arrayListOf(), "", "测试")).data!!.id
    }

    /** A traveller (13800000002) posts a travel requirement for [customizers] customizers; gives its id. */
    fun postTravelNeed(customizers: Int): Int {
        AccountSupport.login()
        return call(api().addCustomTravel("13800000002", "530100", "wx", customizers, "2", day(50), day(52), "330100", "5000",
            arrayListOf("family"), "", arrayListOf("hotel"), "", arrayListOf(), "", "测试")).data!!.id
    }

    @Suppress("UNCHECKED_CAST")
    fun adapter(root: View, id: Int) = root.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<Any, *>

    /** Runs the row's child click (a button in the row) the way the list's own listener gets it. */
    fun clickChild(root: View, listId: Int, position: Int, childId: Int) {
        val a = adapter(root, listId)
        a.onItemChildClickListener.onItemChildClick(a, View(root.context).apply { id = childId }, position)
    }

    /** The popup of type [cls] shown over [activity], or null. */
    private fun <T : View> find(activity: Activity, cls: Class<T>): T? {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until root.childCount).map { root.getChildAt(it) }.firstOrNull { cls.isInstance(it) }?.let { cls.cast(it) }
    }

    /** Texts of the popup of type [cls] shown over [activity], or null. */
    fun popup(activity: Activity, cls: Class<out View>): String? = find(activity, cls)?.let { AccountSupport.texts(it) }

    /** The popup of type [cls] over [activity], waited for: a popup is built after its show() has returned. */
    fun <T : View> shown(activity: Activity, cls: Class<T>): T {
        var found: T? = null
        AppTestApplication.waitUntil { found = find(activity, cls); found != null }
        return found!!
    }

    /** The two tab rows of [screen] hold their words and underlines above the pager; the first tab is marked, a tap on the second marks it. */
    fun checkTabs(screen: Activity) {
        val pager = screen.findViewById<View>(R.id.mViewPager)
        val root = pager.parent as ViewGroup
        val tabs = listOf(Triple(R.id.mLinearMyCustomTravel, R.id.mTextMyQuestion, R.id.mViewMyQuestion), Triple(R.id.mLinearMyCustomGuide, R.id.mTextMyAnswer, R.id.mViewMyAnswer))
        for ((row, word, line) in tabs) {
            val r = screen.findViewById<ViewGroup>(row)
            assertTrue(root.indexOfChild(r) in 0 until root.indexOfChild(pager))
            assertEquals(listOf(word, line), listOf(r.getChildAt(0).id, r.getChildAt(1).id))
        }
        assertEquals(listOf("我的定制行程", "我的定制导游"), tabs.map { screen.findViewById<TextView>(it.second).text.toString() })
        val lines = tabs.map { screen.findViewById<View>(it.third) }
        assertEquals(listOf(true, false), lines.map { it.isShown })
        screen.findViewById<View>(R.id.mLinearMyCustomGuide).performClick()
        assertEquals(listOf(false, true), lines.map { it.isShown })
    }
}
