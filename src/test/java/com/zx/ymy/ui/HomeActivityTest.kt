/*
 * Checks, while logged out, that the launch intent resolves to HomeActivity and that all five tab
 * labels have text. It also checks that tapping Mine starts LoginActivity while tapping Question
 * starts nothing.
 */
package com.zx.ymy.ui

import android.widget.TextView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.util.DataStoreUtil
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Test
    fun launcherShowsFiveTabsAndSendsLoginTabsToLogin() {
        // Login state is cleared first because another test in the same JVM may have logged in,
        // and then the Mine tab would not send the user to the login screen.
        DataStoreUtil.clearLoginStatus()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        AppTestApplication.settle(500)
        val tabs = listOf(R.id.mTextHome, R.id.mTextCustom, R.id.mTextRelease, R.id.mTextQuestion, R.id.mTextMine)
        assertTrue(tabs.all { home.findViewById<TextView>(it).text.isNotEmpty() })

        home.findViewById<android.view.View>(R.id.mLinearMine).performClick()
        // nextStartedActivity consumes the recorded intent, so the null check below sees only what
        // the Question click started.
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<android.view.View>(R.id.mLinearQuestion).performClick()
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }
}
