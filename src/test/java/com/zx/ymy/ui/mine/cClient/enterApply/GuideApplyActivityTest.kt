/*
 * Walks the guide application from the apply menu through the form's field-by-field checks, image
 * picks and submission. It then reads the stored application back through EnterApplyApi and
 * through the status page that the profile's upgrade button opens. The second test seeds an
 * application through the API and sets its audit state on the test backend. It checks that a
 * pending application blocks another, that a refused one reopens prefilled and is resent to the
 * same record, and that an approved one changes the Mine header. The helpers share one pattern:
 * click, take the intent Robolectric recorded, and build the next activity from it.
 */
package com.zx.ymy.ui.mine.cClient.enterApply

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.zx.ymy.AccountSupport
import com.zx.ymy.AccountSupport.answered
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.EnterApplyApi
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.mine.info.MineInformationActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Applying to become a guide, from the apply menu to the status page the server's audit decides. */
@RunWith(RobolectricTestRunner::class)
class GuideApplyActivityTest {
    /**
     * Creates a fresh API proxy on each call; it reads or seeds applications as whoever is logged
     * in.
     */
    private fun api() = NetWorkHelper.instance().createApi(EnterApplyApi::class.java)

    private fun guideForm(enter: EnterApplyActivity): GuideApplyActivity {
        enter.findViewById<View>(R.id.mRelativeGuide).performClick()
        // The form is built from the intent that the guide entry started, so any extras the menu
        // passes reach it.
        return Robolectric.buildActivity(GuideApplyActivity::class.java, shadowOf(enter).nextStartedActivity).setup().get().also { answered() }
    }

    /** Taps [slot], chooses "相册" in the sheet and answers the picker's request with [file] the way the picker returns it. */
    private fun pick(a: GuideApplyActivity, slot: Int, file: File) {
        AppTestApplication.settle(850) // the picker ignores a second opening within 800 ms
        a.findViewById<View>(slot).performClick()
        // Idles the main looper so the sheet's dialog fragment is committed and can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = a.supportFragmentManager.findFragmentByTag("avatar") as DialogFragment
        ContentSupport.clickRow(sheet.requireView().findViewById(R.id.bottom_list), 1)
        val request = shadowOf(a).nextStartedActivityForResult
        // The started request must carry code 188, which is the code the result is then delivered
        // back under.
        assertEquals(188, request.requestCode)
        // The result comes back in the picker's own format, a single LocalMedia whose path is the
        // test file, so the form's result handling runs unchanged.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = file.path })))
        answered()
    }

    /** The profile's "upgrade role" button routes by the status of the latest application on the server. */
    private fun statusPage(): CommitSucceedActivity {
        val info = Robolectric.buildActivity(MineInformationActivity::class.java).setup().get()
        // Cleared so the wait below sees only the page this click starts.
        shadowOf(info.application).clearNextStartedActivities()
        info.findViewById<View>(R.id.mTextUpdateRole).performClick()
        // The page opens only after the latest application is fetched, so its start is waited for.
        waitUntil { shadowOf(info).peekNextStartedActivity() != null }
        val page = shadowOf(info).nextStartedActivity
        assertEquals(CommitSucceedActivity::class.java.name, page.component!!.className)
        return Robolectric.buildActivity(CommitSucceedActivity::class.java, page).setup().get()
    }

    private fun state(p: Activity) = p.findViewById<TextView>(R.id.mTextState).text.toString()

    @Test
    fun guideApplicationIsCheckedPartByPartUploadedAndSubmittedAsPending() {
        AccountSupport.loginNewUser()
        val a = guideForm(Robolectric.buildActivity(EnterApplyActivity::class.java).setup().get())
        // A four-byte file in the activity's cache directory is the picture picked for all three
        // slots.
        val photo = File(a.cacheDir, "card.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)) }
        // Taps submit and checks the tip it raises straight away, so each call shows which check
        // fails first with the fields filled so far.
        fun commit(tip: String) {
            a.findViewById<View>(R.id.mTextCommit).performClick()
            assertEquals(tip, AccountSupport.tip())
        }
        // The tips follow the form's check order: name, ID front, ID back, guide card number,
        // guide card copy, then agreement. Each fix moves the failure on to the next check.
        commit("请填写姓名")
        a.findViewById<EditText>(R.id.mEditName).setText("周导")
        a.findViewById<EditText>(R.id.mEditCardID).setText("330106199001011234")
        commit("请上传身份证正面照")
        pick(a, R.id.mImageFront, photo)
        commit("请上传身份证反面照")
        pick(a, R.id.mImageReverse, photo)
        commit("请填写导游证号")
        a.findViewById<EditText>(R.id.mEditGuideCard).setText("D-3301-000123")
        commit("请上传导游证复印件")
        pick(a, R.id.mImageGuide, photo)
        commit("请阅读并同意入驻申请")
        // Ticking the agreement supplies the last missing item, so this submit passes the form's
        // checks and is sent.
        a.findViewById<View>(R.id.mImageSelect).performClick()
        a.findViewById<View>(R.id.mTextCommit).performClick()
        // The form finishes itself after a successful submit; the activity it started is the
        // status page.
        waitUntil { a.isFinishing }
        val sent = Robolectric.buildActivity(CommitSucceedActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals("您已提交申请！", state(sent))

        // Reads the stored record back: the role, name and card number must match the form, and
        // both photos must point to uploaded files.
        val last = api().getLastApply().blockingFirst().data!!
        assertEquals(listOf("guide", "周导", "D-3301-000123"), listOf(last.to, last.truename, last.guide_number))
        assertTrue(last.id_front_photo.contains("uploads/") && last.guide_photo.contains("uploads/"))
        // The profile route must reach the same pending state.
        assertEquals("您已提交申请！", state(statusPage()))
        AccountSupport.later()
    }

    @Test
    fun pendingApplicationRefusesASecondOneAndARefusedOneIsReappliedToTheSameRecord() {
        AccountSupport.loginNewUser()
        // Seeds a pending application directly through the API with plain file names, without
        // using the form.
        api().guideApply("guide", "吴导", "330106199202021234", "f.png", "b.png", "D-1", "g.png", "", "", "").blockingFirst()
        val id = api().getLastApply().blockingFirst().data!!.id
        // while it is pending, the prefilled form is sent again and the server refuses it
        guideForm(Robolectric.buildActivity(EnterApplyActivity::class.java).setup().get())
            .findViewById<View>(R.id.mTextCommit).performClick()
        AccountSupport.waitTip("您已有待审核的申请")

        // Audit status 3 with an opinion makes the status page show the refusal together with that
        // opinion.
        AppTestApplication.backend.auditApplication(id, 3, "导游证照片不清晰")
        val refused = statusPage()
        assertEquals("审核失败！", state(refused))
        assertEquals("导游证照片不清晰", refused.findViewById<TextView>(R.id.mTextContent).text.toString())
        refused.findViewById<View>(R.id.mTextToOther).performClick()
        // The refusal page's button starts the apply menu again, and the guide form opened from it
        // comes prefilled with the earlier name.
        val again = guideForm(Robolectric.buildActivity(EnterApplyActivity::class.java, shadowOf(refused).nextStartedActivity).setup().get())
        assertEquals("吴导", again.findViewById<EditText>(R.id.mEditName).text.toString())
        again.findViewById<EditText>(R.id.mEditGuideCard).setText("D-2")
        again.findViewById<View>(R.id.mTextCommit).performClick()
        waitUntil { again.isFinishing }

        val last = api().getLastApply().blockingFirst().data!!
        // The resend keeps the same id and stores the new card number, and the audit returns to
        // status 1 with the opinion cleared.
        assertEquals(listOf(id, "D-2", 1, ""), listOf(last.id, last.guide_number, last.audited_status, last.audited_opinion))
        AccountSupport.later()

        // Status 2 approves the application; a freshly built home screen's Mine tab then shows 导游
        // as the role.
        AppTestApplication.backend.auditApplication(id, 2, "")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.mLinearMine).performClick()
        // The role text view may be absent until the Mine page is built, hence the null-safe read
        // inside the wait.
        waitUntil { home.findViewById<TextView>(R.id.mTextIDType_B)?.text?.toString() == "导游" }
    }
}
