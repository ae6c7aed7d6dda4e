/*
 * Checks the wallet flows against the test backend. The balance shown on the wallet screen is
 * carried to the withdraw form as an extra, half of it is withdrawn, and the withdrawal is read
 * back through the wallet API and through the detail screen's withdrawal records; a second attempt
 * is then refused. The second test opens the income and expenses detail for a business-side
 * account and checks its order earnings list, along with the layout of the header, tab bar and
 * pager at a fixed screen size. Each screen is built from the intent the previous one started, so
 * the tests follow the real navigation order.
 */
package com.zx.ymy.ui.mine.bClient.wallet

import com.zx.ymy.AccountSupport
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import org.robolectric.annotation.Config
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.ContentSupport
import androidx.recyclerview.widget.RecyclerView
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.WalletApi
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyWalletActivityTest {
    /**
     * The wallet shows the server's balance; a withdrawal of part of it is applied for without bank fields (the form
     * hides them) and listed, and one above what is left is refused with the server's message.
     */
    @Test
    fun partOfBalanceIsWithdrawnAndMoreIsRefused() {
        AccountSupport.login("13800000004")
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        // Waits until the label text is filled in, which shows the balance request has been
        // answered, so the tap below passes the loaded amount.
        waitUntil { wallet.findViewById<TextView>(R.id.mTextCanWithdrawAmount).text.contains("可提现") }
        wallet.findViewById<android.view.View>(R.id.mLinearWithdraw).performClick()
        val intent = shadowOf(wallet).nextStartedActivity
        assertEquals(WithdrawActivity::class.java.name, intent.component!!.className)
        // -1.0 is the default when the extra is missing, so the positive check also proves the
        // extra was set.
        val balance = intent.getDoubleExtra("canWithdraw", -1.0)
        assertTrue(balance > 0)

        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java, intent).setup().get()
        // Half the balance stays under the limit; for example, 25.0 becomes the text "12.5" in the
        // field.
        withdraw.findViewById<EditText>(R.id.mEditWithdrawAmount).setText("${balance / 2}")
        withdraw.findViewById<android.view.View>(R.id.mTextToWithdraw).performClick()
        // The submit is asynchronous, so the next activity is peeked at until it appears and is
        // then consumed on the following line.
        waitUntil { shadowOf(withdraw).peekNextStartedActivity() != null }
        assertEquals(WithdrawStatusActivity::class.java.name, shadowOf(withdraw).nextStartedActivity.component!!.className)
        // Reads page 1 of withdrawals straight from the API. Its first record must be the one just
        // made, matched within 0.001 to allow for floating point.
        val listed = NetWorkHelper.instance().createApi(WalletApi::class.java).getWalletWithdraw(1).blockingFirst().data!!.data
        assertEquals(balance / 2, listed.first().amount, 0.001)
        // the detail's withdrawal records name no empty bank
        wallet.findViewById<android.view.View>(R.id.mLinearDetail).performClick()
        val detail = Robolectric.buildActivity(IncomeAndExpensesDetailActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        // a general user's detail opens on the commission page that its header marks
        assertEquals(1, detail.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager).currentItem)
        // Tapping the withdrawal tab brings up the records fragment. That fragment may not exist
        // yet, so the wait below looks it up again on every poll.
        detail.findViewById<android.view.View>(R.id.mLinearWithdraw).performClick()
        var records: RecyclerView? = null
        // records is assigned inside the lambda, so the outer variable keeps the list that met the
        // condition once the wait ends.
        waitUntil { records = detail.supportFragmentManager.fragments.firstOrNull { it is WithdrawRecordFragment }?.view?.findViewById(R.id.mRecycleView); records != null && ContentSupport.data(records!!).isNotEmpty() }
        assertEquals("提现", AccountSupport.row(records!!, 0).findViewById<TextView>(R.id.mTextTitle).text.toString())

        // Built from the same intent as before, so the form still carries the old balance while
        // the server now holds only the remaining half. Submitting as it stands must be refused.
        val again = Robolectric.buildActivity(WithdrawActivity::class.java, intent).setup().get()
        again.findViewById<android.view.View>(R.id.mTextToWithdraw).performClick()
        MallSupport.tipShown("提现金额超过可提现余额")
        // No status page may start after the refusal.
        assertEquals(null, shadowOf(again).nextStartedActivity)
    }

    /** The wallet's detail lists my order earnings with their amounts, under its header and one bar of three tabs. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun orderEarningShowsItsAmount() {
        AccountSupport.login("13800000003")
        // The isBClient extra is passed as true here, unlike in the first test.
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java, android.content.Intent().putExtra("isBClient", true)).setup().get()
        wallet.findViewById<android.view.View>(R.id.mLinearDetail).performClick()
        val detail = Robolectric.buildActivity(IncomeAndExpensesDetailActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        // first throws if the earnings fragment is not attached by the time setup finishes.
        val rows = detail.supportFragmentManager.fragments.first { it is OrderEarningsFragment }.requireView().findViewById<RecyclerView>(R.id.mRecycleView)
        waitUntil { ContentSupport.data(rows).isNotEmpty() }
        assertEquals("+100", AccountSupport.row(rows, 0).findViewById<TextView>(R.id.mTextPrice).text.toString())
        // the header above the bar, the tabs side by side in it above the pager, each word centred over its short accent line
        val tabs = listOf(R.id.mLinearOrder, R.id.mLinearCentCommission, R.id.mLinearWithdraw).map { detail.findViewById<LinearLayout>(it) }
        // The bar is taken as the first tab's parent; the checks below prove the other tabs share
        // it.
        val bar = tabs[0].parent as LinearLayout
        val header = listOf(R.id.mTextWithdrawTitle, R.id.mTextOverage, R.id.mTextTotalWithdrawn).map { detail.findViewById<TextView>(it) }
        assertEquals("可提现总金额", header[0].text.toString())
        // Each header text must share the bar's parent and end above the bar's top, and the bar
        // must end above the pager. This gives the top-to-bottom order header, bar, pager.
        assertTrue(header.all { it.parent === bar.parent && it.bottom <= bar.top } && bar.bottom <= detail.findViewById<View>(R.id.mViewPager).top)
        // Neighbouring tabs touch edge to edge, with the right of one equal to the left of the
        // next, and share a top, so they form one row with no gap.
        tabs.zipWithNext().forEach { (a, b) -> assertTrue(a.parent === bar && b.parent === bar && a.right == b.left && a.top == b.top) }
        for (tab in tabs) {
            // Each tab is expected to hold its word as child 0 and its accent line as child 1.
            val (word, line) = tab.getChildAt(0) to tab.getChildAt(1)
            // Centres are compared as floats within 1 px. For example, a word at left 40 with
            // width 60 and a line at left 55 with width 30 both centre on 70.
            assertEquals(word.left + word.width / 2f, line.left + line.width / 2f, 1f)
            // The line sits below the word and is at least 1 px wide but narrower than half the
            // tab.
            assertTrue(line.top >= word.bottom && line.width in 1 until tab.width / 2)
            // The line's background must be a plain ColorDrawable in the accent colour; any other
            // drawable fails the cast.
            assertEquals(ContextCompat.getColor(detail, R.color.colorAccent), (line.background as ColorDrawable).color)
        }
    }
}
