package com.zx.ymy.ui.mine.cClient.myRequire

import android.view.View
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.ui.custom.travel.CustomerMatchingActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyRequireOrderJobsTest {
    /** J27: my travel requirement is listed, opens the matching screen, and is cancelled there. */
    @Test
    fun followAndCancelMyTravelRequirement() {
        val id = CustomTravelSupport.postTravelNeed(2)
        val orders = Robolectric.buildActivity(MyRequireOrderActivity::class.java).setup().get()
        val page = orders.supportFragmentManager.fragments.first { it is RequireCustomTravelFragment }.requireView()
        val list = CustomTravelSupport.adapter(page, R.id.mRecycleView)
        waitUntil { list.data.any { (it as TravelCustomResultData).id == id } }
        list.onItemClickListener.onItemClick(list, null, list.data.indexOfFirst { (it as TravelCustomResultData).id == id })
        val intent = shadowOf(orders).nextStartedActivity
        assertEquals(CustomerMatchingActivity::class.java.name, intent.component!!.className)

        val matching = Robolectric.buildActivity(CustomerMatchingActivity::class.java, intent).setup().get()
        matching.findViewById<View>(R.id.mTextCancelOrder).performClick()
        val sure = CustomTravelSupport.shown(matching, CenterSureDialog::class.java)
        sure.findViewById<View>(R.id.mTextSure).performClick()
        waitUntil { matching.findViewById<TextView>(R.id.mTextState).text.toString() == "已取消" }
        assertEquals(99, CustomTravelSupport.call(CustomTravelSupport.api().getTravelDetail(id)).data!!.status)
    }
}
