/*
 * Tests a user's small shop both from the owner's side and from a visitor's side. shopOwner
 * creates a fresh user and fills the shop through DistributionApi calls that block, so every test
 * starts from known goods. The screens are then opened with Intents carrying that user's id. The
 * owner test goes from SmallShopHomeActivity to the specialty list, tops, carts and removes rows,
 * and confirms the removal on the server. The visitor test goes through StoreHomeActivity to
 * PlayRecommendActivity, where the delete button stays hidden while carting still works.
 */
package com.zx.ymy.ui.mine.bClient.store

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.MallSupport
import com.zx.ymy.entity.ResData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.ui.mine.bClient.playRecommend.PlayRecommendActivity
import com.zx.ymy.ui.mine.bClient.playRecommend.PlayRecommendActivityTogether
import com.zx.ymy.util.DataStoreUtil
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The shop pages of a user who put a tour and two specialties in the shop, seen by the owner and by a visitor. */
@RunWith(RobolectricTestRunner::class)
class SmallShopHomeActivityTest {
    /**
     * A DistributionApi is created from the shared NetWorkHelper instance on every call.
     */
    private fun api() = NetWorkHelper.instance().createApi(DistributionApi::class.java)

    /** A new user's shop holding the tour 1 and the specialties 10 and 11; gives the user's id. */
    private fun shopOwner(): Int {
        AccountSupport.loginNewUser()
        // blockingFirst makes each setup request finish before any screen opens, so the pages load
        // with the goods already in place.
        api().boutiquesDistributions("boutiques", 1).blockingFirst()
        api().batchAddToStore("specialties", arrayListOf(10, 11)).blockingFirst()
        // The !! fails the test at once if no user info is stored after the new login.
        return DataStoreUtil.getUserInfo()!!.id
    }

    /** Slides row [pos] open; gives its delete button. */
    private fun swipeOpen(rv: RecyclerView, pos: Int): View =
        AccountSupport.row(rv, pos).findViewById<SwipeLayout>(R.id.swipe).also { it.setOpen(true, false) }.findViewById(R.id.delete)

    /**
     * Gives the titles in adapter order, which is how the tests follow reordering and removal.
     */
    private fun titles(rv: RecyclerView) = ContentSupport.data(rv).map { (it as ResData).title }

    @Test
    fun ownerShopShowsItsGoodsAndTheSpecialtyListTopsCartsAndRemoves() {
        // The owner's id is kept for the intent and for the server query at the end.
        val me = shopOwner()
        // MineFragment "营地B端玩法"
        val shop = Robolectric.buildActivity(SmallShopHomeActivity::class.java,
            Intent().putExtra("isMyselfCheck", true).putExtra("userId", me)).setup().get()
        val tour = shop.findViewById<View>(R.id.mIvtour1)
        // The tour image becomes visible only after the shop data loads, so the text checks wait
        // for it.
        waitUntil { tour.visibility == View.VISIBLE }
        assertEquals("云南昆明大理丽江6日游", shop.findViewById<TextView>(R.id.mTvtour1).text.toString())
        assertEquals("特产", shop.findViewById<TextView>(R.id.mTvSpecial2).text.toString())
        tour.performClick()
        val detail = shadowOf(shop).nextStartedActivity
        assertEquals(WithTheGroupDetailActivity::class.java.name, detail.component!!.className)
        // The tour opens the group detail with travelType "tour-group".
        assertEquals("tour-group", detail.getStringExtra("travelType"))

        shop.findViewById<View>(R.id.mIvSpecial).performClick()
        // The list is started for a result, which is why its result code is checked after going
        // back.
        val open = shadowOf(shop).nextStartedActivityForResult.intent
        assertEquals("特产", open.getStringExtra("title"))
        val list = Robolectric.buildActivity(PlayRecommendActivityTogether::class.java, open).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.mRecycleView)
        waitUntil { ContentSupport.data(rv).size == 2 }
        ContentSupport.wordsShown(rv, 0, R.id.mTextTitle, R.id.mTextPrice)
        // The second row's title is kept, because topping it must move it to index 0.
        val second = titles(rv)[1]
        ContentSupport.clickRow(rv, 1, R.id.mTvDoTop)
        waitUntil { titles(rv)[0] == second }
        // A topped row's button switches to "取消置顶".
        assertEquals("取消置顶", AccountSupport.row(rv, 0).findViewById<TextView>(R.id.mTvDoTop).text.toString())

        ContentSupport.clickRow(rv, 0, R.id.mToshopcart)
        MallSupport.tipShown("加入购物车成功")
        // The cart badge reads "1" because the user is new and this is the only item added.
        assertEquals("1", list.findViewById<TextView>(R.id.tv_car_num).text.toString())

        // setOpen(true, false) opens the row without animation, so the delete button can be
        // checked and clicked at once.
        assertEquals(View.VISIBLE, swipeOpen(rv, 1).visibility)
        ContentSupport.clickRow(rv, 1, R.id.delete)
        MallSupport.tipShown("取消分销成功")
        assertEquals(listOf(second), titles(rv))
        // The server list is read for page 1 with size 10 and type "specialty", with all other
        // filters empty, so only the kept specialty should remain.
        val left = api().getUserResList(me, 1, 10, "specialty", "", "", "", "", "", "", "", "", "", "").blockingFirst().data!!.data
        assertEquals(listOf(second), left.map { it.title })
        list.onBackPressed()
        // Going back from the list hands RESULT_OK to the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
    }

    @Test
    fun visitorOfAStoreSeesItsToursThenSpecialtiesWithoutRemoving() {
        val owner = shopOwner()
        // Logging in as a second new user makes the visitor distinct from the owner.
        AccountSupport.loginNewUser()
        val store = Robolectric.buildActivity(StoreHomeActivity::class.java,
            Intent().putExtra("userId", owner).putExtra("userName", "")).setup().get()
        store.findViewById<View>(R.id.mLinearWalkInfoLife).performClick()
        val list = Robolectric.buildActivity(PlayRecommendActivity::class.java, shadowOf(store).nextStartedActivityForResult.intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.mRecycleView)
        // The list opens on its first type, where only the owner's single tour appears.
        waitUntil { titles(rv) == listOf("云南昆明大理丽江6日游") }

        val tabs = list.findViewById<RecyclerView>(R.id.mRecycleViewType)
        // Row 3 is scrolled into view first, so it has a laid-out view to click.
        tabs.scrollToPosition(3)
        ContentSupport.clickRow(tabs, 3) // 特产
        waitUntil { ContentSupport.data(rv).size == 2 }
        // For a visitor the swipe row's delete button stays GONE, even when opened.
        assertEquals(View.GONE, swipeOpen(rv, 0).visibility)
        ContentSupport.clickRow(rv, 0, R.id.mToshopcart)
        MallSupport.tipShown("加入购物车成功")
        assertEquals("1", list.findViewById<TextView>(R.id.tv_car_num).text.toString())
    }
}
