/*
 * Exercises the guide side of requirement grabbing against the test backend. A requirement is
 * posted, a guide account opens GuideToVieForOrderActivity, and the test acts through its two list
 * fragments, the detail screens, the trip open/close screen and the roll-call screen. The helpers
 * share one pattern: find a fragment by type in supportFragmentManager, take its RecyclerView
 * data, and wait until the wanted id appears before using its row index. Several tests switch
 * logins midway, so that API calls made as one account set up the state another account then meets
 * in the UI. Server state is checked through the API or by reading the backend's JSON directly.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.guide

import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.VieForOrderCenterDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.zx.ymy.ContentSupport
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import com.google.gson.JsonParser
import android.view.View
import android.widget.EditText
import com.zx.ymy.AppTestApplication
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.entity.Position
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class GuideGrabJobsTest {
    /** Opens the guide grab list from the Mine tab's 导游抢单 as [mobile] and waits until requirement [id] is listed. */
    private fun open(mobile: String, id: Int): Pair<GuideToVieForOrderActivity, Int> {
        AccountSupport.login(mobile)
        AccountSupport.mineTab().findViewById<View>(R.id.mRelativeGuideVieForOrder).performClick()
        // The start is read from the application shadow, and the grab screen is built from that
        // intent.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(GuideToVieForOrderActivity::class.java.name, next?.component?.className)
        val screen = Robolectric.buildActivity(GuideToVieForOrderActivity::class.java, next).setup().get()
        // requireView works here because setup() has already created the fragment's view.
        val page = screen.supportFragmentManager.fragments.first { it is GuideVieForOrderListFragment }.requireView()
        val list = CustomTravelSupport.adapter(page, R.id.mRecycleView)
        waitUntil { list.data.any { (it as GuideCustomResultData).id == id } }
        // The index is taken only after the wait, so it is never -1 when returned.
        return screen to list.data.indexOfFirst { (it as GuideCustomResultData).id == id }
    }

    /** A guide requirement grabbed by guide 13800000008 (logged in) and paid; returns its id. */
    private fun paidGrab(): Int {
        val id = CustomTravelSupport.postGuideNeed()
        AccountSupport.login("13800000008")
        // The grab is made through the API as the guide, and the first order of the returned grab
        // is marked paid on the test backend.
        val taken = CustomTravelSupport.call(CustomTravelSupport.api().guideToVieForOrder(id)).data!!
        AppTestApplication.backend.markPaid(taken.order[0].id.toString())
        return id
    }

    /** Taps requirement [id]'s row in the [page] list of [screen] (waited for) and gives the screen the row starts. */
    private fun detailOf(screen: GuideToVieForOrderActivity, page: Class<*>, id: Int): Intent {
        // page is matched with isInstance, so the same helper serves both the grab list and the
        // grabbed list.
        val list = screen.supportFragmentManager.fragments.first { page.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.mRecycleView)
        waitUntil { ContentSupport.data(list).any { (it as GuideCustomResultData).id == id } }
        ContentSupport.clickRow(list, ContentSupport.data(list).indexOfFirst { (it as GuideCustomResultData).id == id })
        return shadowOf(screen).nextStartedActivity
    }

    private fun tapGrab(screen: GuideToVieForOrderActivity, row: Int) {
        val page = screen.supportFragmentManager.fragments.first { it is GuideVieForOrderListFragment }.requireView()
        // Child 0 of the row is the view tapped to grab.
        CustomTravelSupport.clickChild(page, R.id.mRecycleView, row, 0)
    }

    /** A guide grabs a personal guide requirement (its detail offers 抢单, not the taken order's buttons); it opens the guide detail from the grab list and from the grabbed list. */
    @Test
    fun guideGrabsRequirement() {
        val id = CustomTravelSupport.postGuideNeed()
        val (screen, row) = open("13800000008", id)
        val intent = detailOf(screen, GuideVieForOrderListFragment::class.java, id)
        assertEquals(GuideVieForOrderDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(GuideVieForOrderDetailActivity::class.java, intent).setup().get()
        // Before grabbing, the detail shows the grab button and hides the link-client one.
        assertTrue(detail.findViewById<View>(R.id.mTextVieForOrder).isShown)
        assertFalse(detail.findViewById<View>(R.id.mTextLinkClient).isShown)
        tapGrab(screen, row)
        waitUntil { AccountSupport.tip().contains("抢单成功") }
        // After the grab, the requirement shows up in the grabbed list, and its row opens the same
        // detail screen.
        assertEquals(GuideVieForOrderDetailActivity::class.java.name, detailOf(screen, AlreadyGuideVieForOrderListFragment::class.java, id).component!!.className)
        val mine = CustomTravelSupport.call(CustomTravelSupport.api().getMyGuideVieForOrderList(1)).data!!
        assertTrue(mine.data.any { it.id == id })
    }

    /** The guide grab screen's two tabs 待抢单/已抢单 stand side by side above its lists, the open one marked. */
    @Test
    fun tabsStandAboveTheLists() {
        AccountSupport.login("13800000008")
        CustomTravelSupport.checkTabs(Robolectric.buildActivity(GuideToVieForOrderActivity::class.java).setup().get(), listOf("待抢单", "已抢单"))
    }

    /** Both grab details show 打卡统计, 提示 and 行程中 only once the trip is open (status 3, as the trip screen brings them back). */
    @Test
    fun tripMarksShowOnlyOnceOpen() {
        for (cls in listOf(GuideVieForOrderDetailActivity::class.java, TravelAgencyVieForOrderDetailActivity::class.java)) {
            // Type 2 is set through the first intent and type 3 through newIntent, so the marks
            // must follow onNewIntent and not only creation.
            val detail = Robolectric.buildActivity(cls, Intent().putExtra("type", 2)).setup()
            val ids = listOf(R.id.mTextPunchStatistics, R.id.mTextHint, R.id.mTextTraveling)
            assertTrue(ids.none { detail.get().findViewById<View>(it).isShown })
            detail.newIntent(Intent().putExtra("type", 3))
            assertTrue(ids.all { detail.get().findViewById<View>(it).isShown })
            assertEquals("行程中", detail.get().findViewById<TextView>(R.id.mTextTraveling).text.toString())
        }
    }

    /** A requirement another guide took meanwhile is refused with 1003 and the dialog says why. */
    @Test
    fun grabTakenMeanwhileShowsDialog() {
        val id = CustomTravelSupport.postGuideNeed()
        // The screen is opened and the row index taken while the requirement is still open.
        val (screen, row) = open("13800000009", id)
        AccountSupport.login("13800000008")
        // Another guide takes it through the API in the meantime, then the first account logs back
        // in and taps the row it already holds.
        CustomTravelSupport.call(CustomTravelSupport.api().guideToVieForOrder(id))
        AccountSupport.login("13800000009")
        tapGrab(screen, row)
        waitUntil { CustomTravelSupport.popup(screen, VieForOrderCenterDialog::class.java)?.contains("该需求已被抢走了") == true }
    }

    /** Without a position the trip screen says so; at the device's position the trip opens, then closes there. */
    @Test
    fun tripOpensAndClosesAtTheDevicePosition() {
        val id = paidGrab()
        val trip = { type: Int -> Robolectric.buildActivity(OpenAndCloseTravelActivity::class.java, Intent().putExtra("type", type).putExtra("id", id)).setup().get() }
        // No location has been simulated yet, so opening the trip must fail with "位置获取失败".
        trip(1)
        waitUntil { AccountSupport.tip() == "位置获取失败" }

        // The fix carries the current time along with fixed coordinates, and these coordinates are
        // what the backend record must hold at the end.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.25; longitude = 120.15; time = System.currentTimeMillis() }
        val app = RuntimeEnvironment.getApplication()
        // Simulating on the LocationManager shadow feeds this fix to the app's location requests.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // the order's detail, as the grabbed list opens it; the trip screen started after opening/closing brings it back (singleTask)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(ComponentName(app, GuideVieForOrderDetailActivity::class.java), 0).launchMode)
        // The detail is given the order info as JSON under "data", the way the grabbed list opens
        // it.
        val detail = Robolectric.buildActivity(GuideVieForOrderDetailActivity::class.java, Intent().putExtra("type", 2)
            .putExtra("data", GsonUtils.toJson(CustomTravelSupport.call(CustomTravelSupport.api().getGuideVieForOrderInfo(id)).data))).setup()
        // Pass 1 opens the trip and pass 2 closes it, each time starting the trip screen from the
        // same detail button.
        for (type in listOf(1, 2)) {
            detail.get().findViewById<View>(R.id.mTextCustomPlan).performClick()
            val screen = Robolectric.buildActivity(OpenAndCloseTravelActivity::class.java, shadowOf(detail.get()).nextStartedActivity).setup().get()
            // A non-empty address shows the position has been resolved before the button is
            // pressed.
            waitUntil { screen.findViewById<TextView>(R.id.mTextPoiAddress).text.isNotEmpty() }
            screen.findViewById<View>(R.id.mButtonOpen).performClick()
            var back: Intent? = null
            // The start comes only after the server replies, so it is polled, and the var keeps
            // the captured intent.
            waitUntil { back = shadowOf(screen).nextStartedActivity; back != null }
            assertEquals(GuideVieForOrderDetailActivity::class.java.name, back!!.component!!.className)
            // Handing the returned intent to the existing detail copies what singleTask does on
            // device.
            detail.newIntent(back)
            // After opening, the plan button reads "去结束行程"; after closing, mTextTraveling reads
            // "行程结束".
            assertEquals(if (type == 1) "去结束行程" else "行程结束", detail.get().findViewById<TextView>(if (type == 1) R.id.mTextCustomPlan else R.id.mTextTraveling).text.toString())
        }
        // The grab record is read over HTTP from the backend's base URL, which bypasses the app's
        // own API layer.
        val row = JsonParser.parseString(URL(AppTestApplication.backend.baseUrl() + "api/customized-guides/$id/grabs").readText()).asJsonObject["data"].asJsonObject
        for (key in listOf("open_position", "end_position"))
            // Both open_position and end_position must hold the simulated 30.25,120.15 fix.
            assertEquals("30.25,120.15", row[key].asJsonObject.let { it["latitude"].asString + "," + it["longitude"].asString })
    }

    /** A roll call before the trip is open is refused; once the paid trip is open it is made. */
    @Test
    fun clockInNeedsOpenTrip() {
        val id = paidGrab()
        val intent = Intent().putExtra("id", id).putExtra("title", "行程")
        val early = Robolectric.buildActivity(PunchCardStatisticsActivity::class.java, intent).setup().get()
        // A count of 5 is typed, so the request is complete apart from the trip state.
        early.findViewById<EditText>(R.id.mEditPunchCard).setText("5")
        early.findViewById<View>(R.id.mButtonShare).performClick()
        waitUntil { AccountSupport.tip().contains("行程未开始") }

        // The trip is opened through the API with a fixed Position, and then the same screen
        // retries without being rebuilt.
        CustomTravelSupport.call(CustomTravelSupport.api().openTravel(id, Position("330100", "西湖", "", "30.2", "120.1", "西湖", "330000")))
        early.findViewById<View>(R.id.mButtonShare).performClick()
        // The screen finishing is the sign that the roll call was accepted.
        waitUntil { early.isFinishing }
        assertTrue(CustomTravelSupport.call(CustomTravelSupport.api().getClockingList(id)).data!!.isNotEmpty())
    }
}
