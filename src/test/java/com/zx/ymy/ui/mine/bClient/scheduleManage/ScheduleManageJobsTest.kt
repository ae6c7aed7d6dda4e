/*
 * Drives the schedule-management screen under Robolectric against the test backend. A logged-in
 * account picks a calendar day and then either sets its price through ScheduleSetPriceDialog or
 * closes it through CenterSureDialog. Each test first taps the action with nothing picked and
 * checks the refusal tip. It then moves the calendar one month forward with mImageNext and waits
 * until the adapter holds that month's dates before picking one. Results are read back from the
 * server with getSchedulesMonth rather than from the UI, so the final waits poll until the backend
 * reflects the change.
 */
package com.zx.ymy.ui.mine.bClient.scheduleManage

import com.zx.ymy.AccountSupport
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.ScheduleSetPriceDialog
import com.zx.ymy.entity.ScheduleData
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class ScheduleManageJobsTest {
    /** 档期管理 on the Mine tab opens the schedule; nothing picked is refused; a picked day of next month gets the price typed in the dialog. */
    @Test
    fun setPriceOfAPickedDay() {
        AccountSupport.login("13800000008")
        // setup() runs create, start and resume, so the Mine tab views exist and can be clicked
        // right away.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.mLinearMine).performClick()
        // the guide's profile gives the business header and its rows; the general header goes
        waitUntil { home.findViewById<View>(R.id.mRelativeClient)?.visibility == View.GONE }
        assertTrue(listOf(R.id.mCircleImage_B, R.id.mRelativeTravelVieForOrder, R.id.mLinearSalesOrder).all { home.findViewById<View>(it).isShown })
        assertEquals("档期管理", home.findViewById<TextView>(R.id.mTextCustomVieFor).text.toString())
        home.findViewById<View>(R.id.mRelativeTravelVieForOrder).performClick()
        // The click only records the intent in the shadow, and the schedule screen is then built
        // from that same intent, so it gets whatever extras the Mine tab put in.
        val next0 = shadowOf(home).nextStartedActivity
        assertEquals(ScheduleManageActivity::class.java.name, next0.component!!.className)
        val screen = Robolectric.buildActivity(ScheduleManageActivity::class.java, next0).setup().get()
        val days = CustomTravelSupport.adapter(screen.window.decorView, R.id.mRecycleCalendar)
        // The calendar is filled asynchronously, and picking before data arrives would search an
        // empty adapter.
        waitUntil { days.data.isNotEmpty() }
        screen.findViewById<View>(R.id.mLinearMaintainPrice).performClick()
        assertTrue(AccountSupport.tip().contains("请先选择需要维护价格的团期"))

        // The month is computed from today, so the test never depends on a fixed calendar;
        // YearMonth.toString gives the "yyyy-MM" prefix used below.
        val next = YearMonth.now().plusMonths(1)
        screen.findViewById<View>(R.id.mImageNext).performClick()
        // Matching on the prefix makes the wait end only once the adapter shows the new month, not
        // the old one still on screen.
        waitUntil { days.data.any { (it as ScheduleData).travel_date.startsWith(next.toString()) } }
        // atEndOfMonth picks the month's last day, for example day 30 in a 30-day month, in ISO
        // form, so it compares directly with travel_date.
        val day = next.atEndOfMonth().toString()
        // The listener is called directly with the adapter and no view, which picks the day the
        // way a tap would.
        days.onItemClickListener.onItemClick(days, null, days.data.indexOfFirst { (it as ScheduleData).travel_date == day })
        screen.findViewById<View>(R.id.mLinearMaintainPrice).performClick()
        val dialog = CustomTravelSupport.shown(screen, ScheduleSetPriceDialog::class.java)
        dialog.findViewById<EditText>(R.id.mEditSetPrice).setText("888")
        dialog.findViewById<View>(R.id.mTextSure).performClick()
        // "888" typed as text comes back from the server as the double 888.0, so the poll compares
        // against that value.
        waitUntil { CustomTravelSupport.call(CustomTravelSupport.api().getSchedulesMonth(next.toString())).data!!.first { it.travel_date == day }.price == 888.0 }
        assertEquals(1, CustomTravelSupport.call(CustomTravelSupport.api().getSchedulesMonth(next.toString())).data!!.first { it.travel_date == day }.status)
    }

    /** Closing needs a picked day; a picked day of next month is closed after the confirm dialog. */
    @Test
    fun closeAPickedDay() {
        AccountSupport.login("13800000008")
        val screen = Robolectric.buildActivity(ScheduleManageActivity::class.java).setup().get()
        val days = CustomTravelSupport.adapter(screen.window.decorView, R.id.mRecycleCalendar)
        waitUntil { days.data.isNotEmpty() }
        screen.findViewById<View>(R.id.mLinearCloseGroupStage).performClick()
        assertTrue(AccountSupport.tip().contains("请先选择需要关闭的团期"))

        val next = YearMonth.now().plusMonths(1)
        screen.findViewById<View>(R.id.mImageNext).performClick()
        waitUntil { days.data.any { (it as ScheduleData).travel_date.startsWith(next.toString()) } }
        // Day 20 exists in every month, so atDay(20) cannot throw whatever next month is.
        val day = next.atDay(20).toString()
        days.onItemClickListener.onItemClick(days, null, days.data.indexOfFirst { (it as ScheduleData).travel_date == day })
        screen.findViewById<View>(R.id.mLinearCloseGroupStage).performClick()
        CustomTravelSupport.shown(screen, CenterSureDialog::class.java).findViewById<View>(R.id.mTextSure).performClick()
        // The day counts as closed only when the server reports status 99 for that date.
        waitUntil { CustomTravelSupport.call(CustomTravelSupport.api().getSchedulesMonth(next.toString())).data!!.first { it.travel_date == day }.status == 99 }
    }
}
