/*
 * Runs the custom-guide flows under Robolectric against the backend while signed in: hiring a
 * recommended guide for a day up to the payment screen, posting a guide requirement and cancelling
 * it, and recreating the requirement form while its sex picker is open. Screens are chained by
 * taking each shadow's next started intent and building the next activity from it. Lists are read
 * through CustomTravelSupport.adapter and awaited with waitUntil, because they fill from network
 * answers. Pickers that would open other screens are fed directly: receiveResult stands in for the
 * city picker, and reflection reaches the date dialog's callback.
 */
package com.zx.ymy.ui.custom.guide

import org.junit.Assert.assertFalse
import com.zx.ymy.dialog.SingleSelectDialog
import com.zx.ymy.AccountSupport
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.CommitSuccessCenterDialog
import com.zx.ymy.entity.RecommendTGData
import com.zx.ymy.entity.Schedule
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CustomGuideJobsTest {
    /** Recommended guide → detail calendar → one open day picked → order made → payment screen. */
    @Test
    fun hireRecommendedGuideForOneDayOpensPayment() {
        AccountSupport.login("13800000002")
        val home = Robolectric.buildActivity(CustomGuideActivity::class.java).setup().get()
        val guides = CustomTravelSupport.adapter(home.window.decorView, R.id.mRecycleGuide)
        waitUntil { guides.data.isNotEmpty() }
        // The click goes through the adapter's listener with a null view, at the position of guide
        // id 9. If that guide is missing, indexOfFirst gives -1.
        guides.onItemClickListener.onItemClick(guides, null, guides.data.indexOfFirst { (it as RecommendTGData).id == 9 })
        val detailIntent = shadowOf(home).nextStartedActivity
        assertEquals(9, detailIntent.getIntExtra("id", 0))

        val detail = Robolectric.buildActivity(AppointmentGuideDetailActivity::class.java, detailIntent).setup().get()
        val days = CustomTravelSupport.adapter(detail.window.decorView, R.id.mRecycleCalendar)
        waitUntil { days.data.isNotEmpty() }
        // Reserving before any day is picked is refused locally.
        detail.findViewById<View>(R.id.mTextReservationNow).performClick()
        assertTrue(AccountSupport.tip().contains("请先选择导游档期"))
        // travel_date is compared as a string with LocalDate.now().toString(). This orders
        // correctly only while both are zero-padded year-month-day text of the same length. Status
        // "1" is the open-day status the test looks for.
        val bookable = { days.data.indexOfFirst { (it as Schedule).status == "1" && it.travel_date > LocalDate.now().toString() } }
        // If the shown month has no bookable day in the future, the next month is opened once, and
        // the test then waits for its days to load.
        if (bookable() < 0) detail.findViewById<View>(R.id.mImageNext).performClick()
        waitUntil { bookable() >= 0 }
        val open = bookable()
        repeat(2) { CustomTravelSupport.clickChild(detail.window.decorView, R.id.mRecycleCalendar, open, R.id.mLinearItem) }
        detail.findViewById<View>(R.id.mTextReservationNow).performClick()
        // The also block asserts the payment intent and its positive orderId each time an intent
        // appears. The poll ends as soon as one is non-null.
        waitUntil { shadowOf(detail).nextStartedActivity?.also {
            assertEquals(PayTypeActivity::class.java.name, it.component!!.className)
            assertTrue(it.getIntExtra("orderId", 0) > 0)
        } != null }
    }

    /** Destination and phone checked, then the form: missing dates refused, full form posted → matching screen → cancelled. */
    @Test
    fun postGuideRequirementChecksInputAndPosts() {
        AccountSupport.login("13800000002")
        val first = Robolectric.buildActivity(CustomGuideActivity::class.java).setup().get()
        // Release is first tried with no destination chosen, and then with a three-digit phone, so
        // that both local refusals show before a valid phone lets it start the form.
        first.findViewById<View>(R.id.mTextRelease).performClick()
        assertTrue(AccountSupport.tip().contains("请选择目的地"))
        first.findViewById<View>(R.id.mLinearAddress).performClick()
        // The city picker's answer is delivered straight to the screen as a result for the intent
        // it started.
        shadowOf(first).receiveResult(shadowOf(first).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("name", "杭州市").putExtra("code", "330100"))
        first.findViewById<EditText>(R.id.mEditPhone).setText("123")
        first.findViewById<View>(R.id.mTextRelease).performClick()
        assertTrue(AccountSupport.tip().contains("请填写正确的手机号"))
        first.findViewById<EditText>(R.id.mEditPhone).setText("13800000002")
        first.findViewById<View>(R.id.mTextRelease).performClick()

        // The form is built from the intent that the valid release started, so it carries what the
        // first screen passed on.
        val form = Robolectric.buildActivity(CompleteGuideInfoActivity::class.java, shadowOf(first).nextStartedActivity).setup().get()
        form.findViewById<View>(R.id.mTextCommit).performClick()
        assertTrue(AccountSupport.tip().contains("请选择出游日期"))
        form.findViewById<View>(R.id.mLinearTravelDate).performClick()
        // The private dateDialog field is read after tapping the travel-date row. From it,
        // travelDateCallBack is taken and called with the same start and end day, sixty days ahead
        // and not zero-padded, for example month 7 day 5 as "-7-5".
        val dialog = CompleteGuideInfoActivity::class.java.getDeclaredField("dateDialog").apply { isAccessible = true }.get(form)!!
        @Suppress("UNCHECKED_CAST")
        val pick = dialog.javaClass.getDeclaredField("travelDateCallBack").apply { isAccessible = true }.get(dialog) as (String, String) -> Unit
        val d = LocalDate.now().plusDays(60)
        "${d.year}-${d.monthValue}-${d.dayOfMonth}".let { pick(it, it) }
        form.findViewById<View>(R.id.mLinearTravelAddress).performClick()
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("name", "杭州市").putExtra("code", "330100"))
        // The price 777 is what later identifies this posted requirement in the server's list.
        form.findViewById<EditText>(R.id.mEditPrice).setText("777")
        form.findViewById<View>(R.id.mTextCommit).performClick()
        waitUntil { CustomTravelSupport.popup(form, CommitSuccessCenterDialog::class.java) != null }
        CustomTravelSupport.shown(form, CommitSuccessCenterDialog::class.java).findViewById<View>(R.id.mTextKnow).performClick()
        // Reads page 1 of the server's requirement list and takes the first entry priced 777.0.
        // first throws if the post is not there.
        val posted = CustomTravelSupport.call(CustomTravelSupport.api().getCustomGuideRequireOrderList(1)).data!!.data.first { it.price == 777.0 }

        // waiting for a guide: the requirement is cancelled from the matching screen
        val matching = Robolectric.buildActivity(GuideMatchingActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        // Cancelling asks for confirmation first. The sure button in the CenterSureDialog sends
        // the cancel.
        matching.findViewById<View>(R.id.mTextCancelOrder).performClick()
        CustomTravelSupport.shown(matching, CenterSureDialog::class.java).findViewById<View>(R.id.mTextSure).performClick()
        waitUntil { AccountSupport.tip().contains("导游需求取消成功") }
        // After the cancel, the same requirement, found by its id, must carry status 99.
        assertEquals(99, CustomTravelSupport.call(CustomTravelSupport.api().getCustomGuideRequireOrderList(1)).data!!.data.first { it.id == posted.id }.status)
    }

    /** The sex picker open while the form is recreated (a rotation) closes, and the form comes back. */
    @Test
    fun sexPickerOpenOnRecreationCloses() {
        AccountSupport.login("13800000002")
        val intent = Intent().putExtra("code", "330100").putExtra("phone", "13800000002").putExtra("cityName", "杭州市")
        val controller = Robolectric.buildActivity(CompleteGuideInfoActivity::class.java, intent).setup()
        AccountSupport.answered()
        controller.get().findViewById<View>(R.id.mLinearSex).performClick()
        // Waits until the sex picker is attached as a SingleSelectDialog fragment.
        waitUntil { controller.get().supportFragmentManager.fragments.any { it is SingleSelectDialog<*> } }
        // recreate destroys the activity and builds a new one with saved state. From here on,
        // controller.get() returns the new instance.
        controller.recreate()
        waitUntil { controller.get().supportFragmentManager.fragments.none { it is SingleSelectDialog<*> } }
        assertFalse(controller.get().isFinishing)
    }
}
