/*
 * Tests the personal circle screen of a guide account together with the user search it opens. The
 * first test opens MyCircleSearchActivity from the circle's right icon, searches a mobile number,
 * and adds the single result through the adapter's child-click listener; a freshly built circle
 * screen must then list that user. The second test filters the circle by name and then clears the
 * box. Both read the BaseQuickAdapter directly and poll its data until the server results arrive.
 */
package com.zx.ymy.ui.mine.bClient.circle

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.entity.UserInfoData
import com.zx.zsh.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyCircleSearchActivityTest {
    /** From my circle, search a user by phone and add them; my circle then lists them. */
    @Test
    fun searchedUserIsAddedToMyCircle() {
        AccountSupport.login("13800000008")
        // The same intent is reused for both circle screens, so both open in the same mode.
        val mine = Intent().putExtra("type", 1) // as the Mine tab opens it for a personal guide
        val circle = Robolectric.buildActivity(MyCirclePersonalActivity::class.java, mine).setup().get()
        circle.findViewById<android.view.View>(R.id.mImageRight).performClick()
        // The search screen is built from the intent that the right icon started.
        val search = Robolectric.buildActivity(MyCircleSearchActivity::class.java, shadowOf(circle).nextStartedActivity).setup().get()
        @Suppress("UNCHECKED_CAST")
        val found = search.findViewById<RecyclerView>(R.id.mRecycleView).adapter as BaseQuickAdapter<UserInfoData, *>
        // An empty view is set only once the screen's first load returns, so a search fired
        // earlier could be overwritten by that load.
        waitUntil { found.emptyView != null } // its own first load (no phone) has come and shows nothing
        search.findViewById<EditText>(R.id.mEditContent).apply { setText("13800000009"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // Exactly one match, with the searched mobile, is required before row 0 is acted on.
        waitUntil { found.data.size == 1 && found.data[0].mobile == "13800000009" }
        // The child-click listener is called with a null view, as if the add button of row 0 were
        // pressed.
        found.onItemChildClickListener.onItemChildClick(found, null, 0)
        MallSupport.tipShown("添加成功")

        // A new circle screen is built, since the first one does not reload after the add.
        val again = Robolectric.buildActivity(MyCirclePersonalActivity::class.java, mine).setup().get()
        @Suppress("UNCHECKED_CAST")
        val friends = again.findViewById<RecyclerView>(R.id.mRecycleView).adapter as BaseQuickAdapter<UserInfoData, *>
        waitUntil { friends.data.any { it.nickname == "王导" } }
    }

    /** Searching my circle by a member's name lists that member alone; an emptied search lists all again. */
    @Test
    fun circleSearchKeepsMatchingMembers() {
        AccountSupport.login("13800000003")
        val circle = Robolectric.buildActivity(MyCirclePersonalActivity::class.java, Intent().putExtra("type", 1)).setup().get()
        @Suppress("UNCHECKED_CAST")
        val friends = circle.findViewById<RecyclerView>(R.id.mRecycleView).adapter as BaseQuickAdapter<UserInfoData, *>
        // Sorting makes the comparison independent of server order.
        fun names() = friends.data.map { it.nickname }.sorted()
        waitUntil { names() == listOf("小明", "李导") }
        val box = circle.findViewById<EditText>(R.id.mEditSearch)
        box.apply { setText("李导"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitUntil { names() == listOf("李导") }
        circle.findViewById<android.view.View>(R.id.mImageClear).performClick()
        // After the clear icon, the search action runs with an empty box, which must restore the
        // full list.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { names() == listOf("小明", "李导") }
    }
}
