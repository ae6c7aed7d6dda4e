/*
 * Tests the plan library screen with a fixed account: collecting a public plan and making a new
 * plan. Both tests reach their pages through the fragments PlanActivity holds, found by class.
 * They open the next activity from the intent the library started. Results are checked on the
 * server through PlanApi, and the test waits until the change appears there.
 */
package com.zx.ymy.ui.mine.bClient.plan.transfer

import com.zx.ymy.AccountSupport
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.MakePlanDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.ui.mine.bClient.plan.make.MakePlanActivity
import com.zx.zsh.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlanJobsTest {
    private fun plans() = NetWorkHelper.instance().createApi(PlanApi::class.java)

    /** Plan library → a public plan's detail → collected (stored on the server). */
    @Test
    fun collectPublicPlanFromLibrary() {
        AccountSupport.login("13800000006")
        val library = Robolectric.buildActivity(PlanActivity::class.java).setup().get()
        // The fragment is found by type; requireView throws if its view has not been created yet.
        val page = library.supportFragmentManager.fragments.first { it is PublicPlanFragment }.requireView()
        val list = CustomTravelSupport.adapter(page, R.id.mRecycleView)
        waitUntil { list.data.isNotEmpty() }
        list.onItemClickListener.onItemClick(list, null, 0)
        val intent = shadowOf(library).nextStartedActivity
        // The plan id comes from the started intent, the same intent the detail screen is built
        // from.
        val id = intent.getIntExtra("id", 0)
        val detail = Robolectric.buildActivity(PlanDetailActivity::class.java, intent).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.mTextPlanTitleName).text.isNotEmpty() } // its collect state has come
        detail.findViewById<View>(R.id.mImageButton).performClick()
        // Collecting is confirmed by favorited == 1 in the server's plan detail.
        waitUntil { CustomTravelSupport.call(plans().getPlanDetail(id)).data!!.favorited == 1 }
    }

    /** Making a plan: the name is required, then name and dates create it in my plans. */
    @Test
    fun makeNewPlanFromMyPlans() {
        AccountSupport.login("13800000006")
        val library = Robolectric.buildActivity(PlanActivity::class.java).setup().get()
        library.supportFragmentManager.fragments.first { it is MyPlanFragment }.requireView().findViewById<View>(R.id.mTextAddPlan).performClick()
        val make = Robolectric.buildActivity(MakePlanActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        val dialog = CustomTravelSupport.shown(make, MakePlanDialog::class.java)
        // Committing with no name must be refused before the form is filled.
        dialog.findViewById<View>(R.id.mTextCommit).performClick()
        assertTrue(AccountSupport.tip().contains("请输入方案名称"))
        dialog.findViewById<EditText>(R.id.mEditTitle).setText("新建方案")
        // Each date field opens a DatePickerDialog that is accepted at its preset date with the
        // positive button. Because the latest dialog is taken, the two fields must be handled one
        // at a time.
        for (date in listOf(R.id.mLinearComeDate, R.id.mLinearBackDate)) {
            dialog.findViewById<View>(date).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).let { it.onClick(it, DialogInterface.BUTTON_POSITIVE) }
        }
        dialog.findViewById<View>(R.id.mTextCommit).performClick()
        // The new plan is found by its title on the first page of my plans.
        waitUntil { CustomTravelSupport.call(plans().getMyPlan(1, "", "")).data!!.data.any { it.title == "新建方案" } }
    }
}
