/*
 * Drives the material library and the route resource picker through Robolectric, logging in a
 * seeded account first and chaining screens by building each activity from the intent its
 * predecessor started. Server state is set up or checked directly through ResourceApi. The private
 * picker helper opens route 1, taps a resource kind and digs the wanted page out of the picker
 * dialog's child fragments; both picker tests go through it.
 */
package com.zx.ymy.ui.mine.bClient.material

import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import com.zx.ymy.ui.mine.bClient.plan.make.PublicPolResFragment
import com.zx.ymy.AccountSupport
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.ContentSupport
import com.zx.ymy.dialog.PolSelectDialog
import com.zx.ymy.ui.mine.bClient.plan.make.AddRouteContentActivity
import com.zx.ymy.ui.mine.bClient.plan.make.MyPolResFragment
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.entity.AddHotelDataBody
import com.zx.ymy.entity.ResData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ResourceApi
import org.junit.Assert.assertTrue
import com.zx.zsh.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaterialJobsTest {
    /** My hotel materials are listed; a row opens its detail, filled from the server. */
    @Test
    fun materialListOpensDetail() {
        AccountSupport.login("13800000001")
        val library = Robolectric.buildActivity(MyMaterialActivity::class.java).setup().get()
        val list = CustomTravelSupport.adapter(library.window.decorView, R.id.mRecycleView)
        waitUntil { list.data.isNotEmpty() }
        // The title is read before the click so the detail can be matched against the row actually
        // tapped, whatever the server lists first.
        val title = (list.data[0] as ResData).title
        CustomTravelSupport.clickChild(library.window.decorView, R.id.mRecycleView, 0, R.id.mLinearItem)
        // nextStartedActivity takes the intent out of the shadow's queue, and the detail is built
        // from it with the extras the row passed.
        val detail = Robolectric.buildActivity(MaterialDetailActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.mTextTitleName).text.toString() == title }
    }

    /** Deleting a material removes its row and the server no longer has it. */
    @Test
    fun deleteMaterialFromLibrary() {
        AccountSupport.login("13800000010")
        val res = NetWorkHelper.instance().createApi(ResourceApi::class.java)
        // The material is created through the API before the screen opens, so the delete works on
        // a row this test owns rather than on seeded data.
        CustomTravelSupport.call(res.addResHotel("hotel", AddHotelDataBody("北山街2号", "330100", "素材描述", "330106", listOf(), listOf(), "330000", "北山素材")))
        val library = Robolectric.buildActivity(MyMaterialActivity::class.java).setup().get()
        val list = CustomTravelSupport.adapter(library.window.decorView, R.id.mRecycleView)
        waitUntil { list.data.any { (it as ResData).title == "北山素材" } }
        val row = list.data.indexOfFirst { (it as ResData).title == "北山素材" }
        // The id is kept before deleting, because once the row is gone neither its index nor its
        // data can identify it.
        val id = (list.data[row] as ResData).id
        CustomTravelSupport.clickChild(library.window.decorView, R.id.mRecycleView, row, R.id.delete)
        waitUntil { list.data.none { (it as ResData).id == id } }
        // Empty filter strings ask for the whole hotel list; the material must be absent by id,
        // not just missing from the screen.
        assertTrue(CustomTravelSupport.call(res.getMaterialData("hotel", "", "")).data!!.data.none { it.id == id })
    }

    /** A route's resource picker with no material of the kind offers 去添加; the material added there is listed once the add screen returns. */
    @Test
    fun emptyResourcePickerListsTheMaterialAddedFromIt() {
        val (route, mine) = picker(1, MyPolResFragment::class.java)
        val list = mine.requireView().findViewById<RecyclerView>(R.id.mRecycleView)
        // One counted item with no data means the only row is the adapter's empty view, which
        // holds the empty_title button tapped next.
        waitUntil { list.adapter?.itemCount == 1 && ContentSupport.data(list).isEmpty() }
        AccountSupport.row(list, 0).findViewById<View>(R.id.empty_title).performClick()
        // Taking the intent from the for-result queue is what lets receiveResult route the reply
        // back to the route screen.
        val add = shadowOf(route).nextStartedActivityForResult.intent
        // The sight material is created between the launch and the result, so only a reload after
        // RESULT_OK can list it; sight is the kind of row 1.
        CustomTravelSupport.call(NetWorkHelper.instance().createApi(ResourceApi::class.java).addResHotel("sight", AddHotelDataBody("翠湖南路3号", "530100", "素材描述", "530102", listOf(), listOf(), "530000", "翠湖景点")))
        shadowOf(route).receiveResult(add, Activity.RESULT_OK, null)
        waitUntil { ContentSupport.data(list).any { (it as ResData).title == "翠湖景点" } }
    }

    /** A Kunming day's public resource picker lists the day's city materials at their own price, and a price range the material is above leaves it out. */
    @Test
    fun publicPickerShowsPricesAndFiltersByPriceRange() {
        val page = picker(0, PublicPolResFragment::class.java).second.requireView()
        val list = page.findViewById<RecyclerView>(R.id.mRecycleView)
        // A lambda, not a value: the index is looked up afresh on each call because reloads and
        // filters move or drop the row; -1 means not listed.
        val hotel = { ContentSupport.data(list).indexOfFirst { (it as ResData).title == "翠湖宾馆（素材）" } }
        waitUntil { hotel() >= 0 }
        assertTrue(ContentSupport.data(list).none { (it as ResData).city_code != "530100" })
        assertEquals("售卖价:￥380", AccountSupport.row(list, hotel()).findViewById<TextView>(R.id.mTextPrice).text.toString())
        page.findViewById<View>(R.id.mLinearPrice).performClick()
        // The first price range is picked; the hotel at 380 lies above it, so the filtered reload
        // drops it and hotel() becomes -1.
        CustomTravelSupport.clickChild(page, R.id.mRecycleViewPrice, 0, R.id.mTextContent)
        waitUntil { hotel() < 0 }
    }

    /** A route's resource picker, opened as I tap kind [row] (0 酒店, 1 景点), and its page [page] once that has its view. */
    private fun <T : Fragment> picker(row: Int, page: Class<T>): Pair<AddRouteContentActivity, T> {
        AccountSupport.login("13800000001")
        val route = Robolectric.buildActivity(AddRouteContentActivity::class.java, Intent().putExtra("routeId", 1)).setup().get()
        // The end city filling in shows the route's data has arrived before any kind is tapped.
        waitUntil { route.findViewById<EditText>(R.id.mEtEndCity).text.isNotEmpty() }
        ContentSupport.clickRow(route.findViewById(R.id.mRecycleViewPol), row)
        var found: T? = null
        // A page counts only once its view exists, since callers go straight to requireView; found
        // is set inside the condition, so after the wait the !! below holds.
        waitUntil { found = (route.supportFragmentManager.findFragmentByTag("AddRouteContentActivity") as PolSelectDialog?)?.childFragmentManager?.fragments?.filterIsInstance(page)?.firstOrNull()?.takeIf { it.view != null }; found != null }
        return route to found!!
    }
}
