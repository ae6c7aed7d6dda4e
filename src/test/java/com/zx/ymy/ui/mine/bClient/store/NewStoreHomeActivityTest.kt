package com.zx.ymy.ui.mine.bClient.store

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewStoreHomeActivityTest {
    /** A customizer's store page, chosen by role as the app does, shows the owner's studio from the server. */
    @Test
    fun customizerStoreShowsOwnerStudio() {
        AccountSupport.login("13800000002")
        val cls = MyUtils.toActivityClass("customizer")
        assertEquals(NewStoreHomeActivity::class.java, cls)
        val intent = Intent().putExtra("userId", 6).putExtra("userName", "")
        val store = Robolectric.buildActivity(NewStoreHomeActivity::class.java, intent).setup().get()
        waitUntil { store.findViewById<TextView>(R.id.mTextCustomName).text.toString() == "定制师" }
    }
}
