/*
 * Checks that a store visit reaches the store's visiting customers. One account fetches workshop 5
 * through the API. Then, signed in as the other account, the test waits for that visitor in the
 * list and checks that its row starts the customer editor.
 */
package com.zx.ymy.ui.mine.bClient.visitCustomers

import com.zx.ymy.AccountSupport
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.adapter.VisitCustomersAdapter
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VisitingCustomersActivityTest {
    /** Someone who opened my store shows among my visiting customers; the row opens the customer editor. */
    @Test
    fun storeVisitorIsListedAndOpensCustomerEditor() {
        AccountSupport.login("13800000003")
        NetWorkHelper.instance().createApi(UserInfoApi::class.java).getOtherUserWorkshop(5).blockingFirst()
        AccountSupport.login("13800000005")
        val visitors = Robolectric.buildActivity(VisitingCustomersActivity::class.java).setup().get()
        val adapter = visitors.findViewById<RecyclerView>(R.id.mRecycleView).adapter as VisitCustomersAdapter
        // The list loads asynchronously; the visitor is matched by user_id 3, the id the test
        // expects for the first account.
        waitUntil { adapter.data.any { it.user_id == 3 } }
        // Calls the adapter's child-click listener directly, with a null view, at the visitor's
        // position instead of clicking a row view.
        adapter.onItemChildClickListener.onItemChildClick(adapter, null, adapter.data.indexOfFirst { it.user_id == 3 })
        assertEquals(EditCustomerInfoActivity::class.java.name, shadowOf(visitors).nextStartedActivity.component!!.className)
    }
}
