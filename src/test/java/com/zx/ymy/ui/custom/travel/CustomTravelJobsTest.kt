/*
 * Drives the custom-travel screens through Robolectric against the test backend. One test goes
 * from CustomTravelActivity's release button into CompleteTravelInfoActivity, checks each refusal
 * in turn, and then finds the posted requirement in the account's requirement orders. The other
 * test waits for CustomerActivity's customizer list to fill. Both log in first and use waitUntil
 * so that server results can reach the adapters.
 */
package com.zx.ymy.ui.custom.travel

import com.zx.ymy.AccountSupport
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.CommitSuccessCenterDialog
import com.zx.zsh.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CustomTravelJobsTest {
    /** Recommended customizers shown; the form without dates is refused by the server, with dates it is posted. */
    @Test
    fun postTravelRequirementNeedsDates() {
        AccountSupport.login("13800000002")
        val first = Robolectric.buildActivity(CustomTravelActivity::class.java).setup().get()
        val customizers = CustomTravelSupport.adapter(first.window.decorView, R.id.mRecycleGuide)
        waitUntil { customizers.data.isNotEmpty() }
        first.findViewById<View>(R.id.mLinearAddress).performClick()
        // The picker started by the address row never runs; its intent is answered directly with a
        // name and region code, so the form gets a city without the picker screen.
        shadowOf(first).receiveResult(shadowOf(first).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("name", "昆明市").putExtra("code", "530100"))
        first.findViewById<EditText>(R.id.mEditPhone).setText("13800000002")
        first.findViewById<View>(R.id.mTextRelease).performClick()

        // The form is built from the intent that the release click started, so it sees exactly
        // what the first screen packed into it.
        val form = Robolectric.buildActivity(CompleteTravelInfoActivity::class.java, shadowOf(first).nextStartedActivity).setup().get()
        form.findViewById<View>(R.id.mTextCommit).performClick()
        // No wait is used here, so the tip for an empty mEditWXNumber must be set synchronously by
        // the click, before any request goes out.
        assertTrue(AccountSupport.tip().contains("请填写微信号"))
        form.findViewById<EditText>(R.id.mEditWXNumber).setText("wx-traveller")
        form.findViewById<View>(R.id.mTextCommit).performClick()
        // Once the number is filled, the submission reaches the server, and the refusal about
        // destination and dates arrives asynchronously.
        waitUntil { AccountSupport.tip().contains("请填写目的地和出行日期") }

        form.findViewById<View>(R.id.mLinearDate).performClick()
        // The click above creates the date dialog; reflection reads its private field and the
        // callback it calls on selection, so dates are supplied without driving the calendar.
        val dialog = CompleteTravelInfoActivity::class.java.getDeclaredField("dateDialog").apply { isAccessible = true }.get(form)!!
        @Suppress("UNCHECKED_CAST")
        val pick = dialog.javaClass.getDeclaredField("travelDateCallBack").apply { isAccessible = true }.get(dialog) as (String, String) -> Unit
        // Seventy days ahead keeps the date in the future; the string has no zero padding, so the
        // seventh day of the third month is sent as year-3-7.
        val d = LocalDate.now().plusDays(70)
        "${d.year}-${d.monthValue}-${d.dayOfMonth}".let { pick(it, it) }
        form.findViewById<View>(R.id.mTextCommit).performClick()
        // The CommitSuccessCenterDialog popup marks success, and the first page of requirement
        // orders must then hold the typed number.
        waitUntil { CustomTravelSupport.popup(form, CommitSuccessCenterDialog::class.java) != null }
        val mine = CustomTravelSupport.call(CustomTravelSupport.api().getCustomTravelRequireOrderList(1)).data!!
        assertTrue(mine.data.any { it.wechat_number == "wx-traveller" })
    }

    /** The customizers (travel designers) list is filled from the server. */
    @Test
    fun customizerListIsFilled() {
        AccountSupport.login("13800000002")
        val list = Robolectric.buildActivity(CustomerActivity::class.java).setup().get()
        val customizers = CustomTravelSupport.adapter(list.window.decorView, R.id.mRecycleView)
        waitUntil { customizers.data.isNotEmpty() }
    }
}
