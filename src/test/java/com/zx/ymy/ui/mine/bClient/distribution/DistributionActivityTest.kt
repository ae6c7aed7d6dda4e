/*
 * Walks the distribution mall under Robolectric as a signed-in account. It covers the mall's hot
 * products, the 更多 list and its type tabs, the buttons a ticket detail shows for a third-party and
 * for an own-library ticket, and the group tour screen's search and trick filter. Lists are
 * BaseQuickAdapter instances read straight from their RecyclerViews and clicked through
 * onItemClickListener with a null view. They are awaited with waitUntil because they fill from the
 * server. Each next screen is built from the intent its predecessor started, taken from the
 * shadow.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import com.zx.ymy.widget.SmartFlexboxLayout
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupFragment
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.dialog.LanguageSelectDialog
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.ContentSupport
import androidx.viewpager.widget.ViewPager
import android.widget.EditText
import android.view.inputmethod.EditorInfo
import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.entity.DistributionHotData
import com.zx.ymy.entity.TitleType
import com.zx.ymy.ui.mine.bClient.order.SightConfirmOrderActivity
import android.widget.TextView
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DistributionActivityTest {
    /** The mall lists the server's hot products; a hot hotel opens its detail, which adds it to my store. */
    @Test
    fun hotProductFromMallIsAddedToMyStore() {
        AccountSupport.login("13800000001")
        val mall = Robolectric.buildActivity(DistributionActivity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        val hot = mall.findViewById<RecyclerView>(R.id.mRecycleViewHot).adapter as BaseQuickAdapter<DistributionHotData, *>
        waitUntil { hot.data.isNotEmpty() }
        // Clicks the first hotel row. The intent it starts must open ResDetailActivity for id 4.
        hot.onItemClickListener.onItemClick(hot, null, hot.data.indexOfFirst { it.type == "hotel" })
        val intent = shadowOf(mall).nextStartedActivity
        assertEquals(ResDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(4, intent.getIntExtra("id", 0))

        val detail = Robolectric.buildActivity(ResDetailActivity::class.java, intent).setup().get()
        // The distribution button appears only after the detail loads, so the test waits for it
        // before checking that purchase is hidden.
        waitUntil { detail.findViewById<View>(R.id.mTextHotelDistribution).visibility == View.VISIBLE }
        assertFalse(detail.findViewById<View>(R.id.mTextPurchase).isShown)
        MallSupport.confirm(detail, R.id.mTextHotelDistribution)
        MallSupport.tipShown("加入店铺成功")
    }

    /** 更多 of the hot list lists the hot products and each type tab its own; a third-party ticket there shows its prices and no 采购, and 立即购买 opens its order form. */
    @Test
    fun moreHotListsByTypeAndTicketShowsPrices() {
        AccountSupport.login("13800000001")
        val mall = Robolectric.buildActivity(DistributionActivity::class.java).setup().get()
        mall.findViewById<View>(R.id.mTextHotMore).performClick()
        val more = Robolectric.buildActivity(HotAndNewProductActivity::class.java, shadowOf(mall).nextStartedActivity).setup().get()
        @Suppress("UNCHECKED_CAST")
        val rows = more.findViewById<RecyclerView>(R.id.mRecycleView).adapter as BaseQuickAdapter<DistributionHotData, *>
        // Waits until a third-party row, with source_type "tty", is listed, then opens its ticket
        // detail.
        waitUntil { rows.data.any { it.source_type == "tty" } }
        rows.onItemClickListener.onItemClick(rows, null, rows.data.indexOfFirst { it.source_type == "tty" })
        val ticket = Robolectric.buildActivity(SightResDetailActivity::class.java, shadowOf(more).nextStartedActivity).setup().get()
        // The list price is awaited first, because the detail fills asynchronously. The checks
        // after it then read the loaded screen.
        waitUntil { ticket.findViewById<TextView>(R.id.mTvOriPrice).text.toString() == "门市价￥200" }
        assertEquals("采购价:￥150", ticket.findViewById<TextView>(R.id.mTextPurchasePrice).text.toString())
        assertFalse(ticket.findViewById<View>(R.id.mTextDistribution).isShown)
        assertTrue(ticket.findViewById<View>(R.id.mTvToBuyNew).isShown)
        assertFalse(ticket.findViewById<View>(R.id.mTextPurchase).isShown)
        ticket.findViewById<View>(R.id.mTvToBuyNew).performClick()
        assertEquals(SightConfirmOrderActivity::class.java.name, shadowOf(ticket).nextStartedActivity.component!!.className)

        @Suppress("UNCHECKED_CAST")
        val tabs = more.findViewById<RecyclerView>(R.id.mRecycleViewType).adapter as BaseQuickAdapter<TitleType, *>
        // The 酒店 tab refills the same rows adapter. The wait also requires a non-empty list,
        // because all is true on an empty one.
        tabs.onItemClickListener.onItemClick(tabs, null, tabs.data.indexOfFirst { it.title == "酒店" })
        waitUntil { rows.data.isNotEmpty() && rows.data.all { it.type == "hotel" } }
    }

    /** A ticket of my own library, not yet in my store, offers 分销 beside 立即购买, and no 采购. */
    @Test
    fun ownLibraryTicketOffersDistribution() {
        AccountSupport.login("13800000001")
        // The ticket screen is built directly from extras; isFromPublicLibrary is set to true for
        // this own-library ticket.
        val intent = Intent().putExtra("id", 7).putExtra("type", "sight").putExtra("ticket_id", 7).putExtra("price", 180.0).putExtra("isFromPublicLibrary", true)
        val ticket = Robolectric.buildActivity(SightResDetailActivity::class.java, intent).setup().get()
        waitUntil { ticket.findViewById<View>(R.id.mTextDistribution).isShown }
        assertTrue(ticket.findViewById<View>(R.id.mTvToBuyNew).isShown)
        assertFalse(ticket.findViewById<View>(R.id.mTextPurchase).isShown)
    }

    /** 跟团游 has its group page and the day page beside it; the search and a 行程技巧 pick both reach the group list. */
    @Test
    fun groupToursSearchAndTrickReachTheGroupList() {
        AccountSupport.login("13800000001")
        val screen = Robolectric.buildActivity(WithTheGroupActivity::class.java, Intent().putExtra("travelType", 0)).setup().get()
        // The pager holds exactly two pages, the group page and the day page.
        assertEquals(2, screen.findViewById<ViewPager>(R.id.mViewPager).adapter!!.count)
        // single() fails unless exactly one WithTheGroupFragment is attached.
        val group = screen.supportFragmentManager.fragments.filterIsInstance<WithTheGroupFragment>().single().requireView()
        val list = group.findViewById<RecyclerView>(R.id.mRecycleView)
        // Reads the listed ids afresh on every call, so each wait sees the current contents.
        val listed = { ContentSupport.data(list).map { (it as BoutiquesData).id } }
        waitUntil { 1 in listed() }
        val search = screen.findViewById<EditText>(R.id.mTextSearch)
        search.setText("西湖")
        // onEditorAction with IME_ACTION_SEARCH stands for pressing search on the keyboard.
        // Searching 西湖 drops tour 1, and an empty search brings it back.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { 1 !in listed() }
        search.setText("")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { 1 in listed() }
        group.findViewById<View>(R.id.mLinearLinePlay).performClick()
        val tricks = CustomTravelSupport.shown(screen, LanguageSelectDialog::class.java)
        // Picks the second option, at index 1, in the trick dialog's flex layout. Finishing the
        // dialog filters the list so that tour 1 is gone.
        tricks.findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).getChildAt(1).performClick()
        tricks.findViewById<View>(R.id.mTextFinish).performClick()
        waitUntil { 1 !in listed() }
    }
}
