/*
 * Exercises the account switcher. Selecting a listed account logs it in and moves the selection
 * mark. Each environment radio button stores a base address, and for two of them a getMiniWx
 * value, through DataStoreUtil. The last line writes the test backend's address back, so later
 * tests keep talking to it.
 */
package com.zx.ymy.ui.mine.cClient

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AccountSupport.waitTip
import com.zx.ymy.AppTestApplication
import com.zx.ymy.util.DataStoreUtil
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** (Debug) switch the backend environment and log in as a sample account. */
@RunWith(RobolectricTestRunner::class)
class ChangeAccountActivityTest {
    @Test
    fun tappingASampleAccountLogsItInAndTheEnvironmentIsSaved() {
        AccountSupport.login("13800000001")
        val screen = Robolectric.buildActivity(ChangeAccountActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.mRecycleChangeAccount)
        // Reads the visibility of a row's selection mark, which shows which account is current.
        fun mark(row: Int) = AccountSupport.row(list, row).findViewById<View>(R.id.mImageSelect).visibility
        assertEquals(View.VISIBLE, mark(0))

        AccountSupport.row(list, 2).performClick()
        // The switch completes asynchronously; the stored user's mobile changing to this number is
        // the sign that it has finished.
        AppTestApplication.waitUntil { DataStoreUtil.getUserInfo()?.mobile == "13800000003" }
        waitTip("切换成功")
        assertEquals(View.VISIBLE, mark(2))
        assertEquals(View.GONE, mark(0))

        screen.findViewById<View>(R.id.mRadioDev).performClick()
        assertEquals("http://test.example/", DataStoreUtil.getChangeEnvironment())
        assertEquals(2, DataStoreUtil.getMiniWx())
        screen.findViewById<View>(R.id.mRadioRelease).performClick()
        assertEquals("https://admin.example/", DataStoreUtil.getChangeEnvironment())
        assertEquals(0, DataStoreUtil.getMiniWx())
        screen.findViewById<View>(R.id.mRadioCopy).performClick()
        assertEquals("http://staging.example/", DataStoreUtil.getChangeEnvironment())
        // Restores the stored environment to the test backend, since the radio clicks above saved
        // other addresses.
        DataStoreUtil.saveChangeEnvironment(AppTestApplication.backend.baseUrl())
    }
}
