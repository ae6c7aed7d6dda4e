/*
 * Exercises publishing: a note's cover rule, editing and upgrading a note, a video's required
 * fields, the server refusing an edit of another user's note, and the goods picker's city filter.
 * Tips are read right after a click for checks the screen makes itself, and waited for when the
 * answer comes from the server. Follow-on screens are built from the intents their predecessors
 * start.
 */
package com.zx.ymy.ui.release

import com.zx.ymy.ui.mine.bClient.addShop.AddShopActivity
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.entity.TitleType
import com.zx.ymy.entity.ResData
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.ContentSupport
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AccountSupport
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.home.TravelNotesDetailActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReleaseTest {
    /**
     * A note without a cover is refused; an edited note is saved, upgraded with destination, days,
     * travellers and cost, and shows its new title.
     */
    @Test
    fun noteNeedsACoverAndAnEditedNoteIsSaved() {
        AccountSupport.login("13800000001")
        // Without an id the screen starts a blank note, so publishing stops at the missing cover.
        val fresh = Robolectric.buildActivity(EditTravelActivity::class.java).setup().get()
        fresh.findViewById<View>(R.id.mTextRelease).performClick()
        assertEquals("请添加封面", AccountSupport.tip())

        val edit = Robolectric.buildActivity(EditTravelActivity::class.java,
            Intent().putExtra("id", 2).putExtra("typeTravel", 1)).setup().get()
        val title = edit.findViewById<EditText>(R.id.mEditTitle)
        // The note's own title must load first, or the load would overwrite the edit.
        AppTestApplication.waitUntil { title.text.isNotEmpty() }
        title.setText("大理七日慢生活·修订")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        edit.findViewById<View>(R.id.mTextRelease).performClick()
        AppTestApplication.waitUntil { AccountSupport.tip() == "游记更新成功" }
        // The main looper's clock is advanced 2.1 s before the started intent is read, so work the
        // screen posts with a delay after the success tip has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CompleteInformationActivity::class.java.name, next.component!!.className)
        val more = Robolectric.buildActivity(CompleteInformationActivity::class.java, next).setup().get()
        more.findViewById<View>(R.id.mButtonCommit).performClick()
        assertEquals("请选择出行目的地", AccountSupport.tip())
        more.findViewById<View>(R.id.mLinearDestination).performClick()
        // The city picker's reply, a name and a city code, is delivered by hand.
        shadowOf(more).receiveResult(shadowOf(more).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("name", "杭州市").putExtra("code", "330100"))
        more.findViewById<EditText>(R.id.mTextDays).setText("5")
        more.findViewById<EditText>(R.id.mTextPersonalNum).setText("2")
        more.findViewById<EditText>(R.id.mTextCost).setText("3000")
        more.findViewById<View>(R.id.mButtonCommit).performClick()
        AppTestApplication.waitUntil { AccountSupport.tip() == "已成功升级为攻略" }
        val note = NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).travelDetails(2, 0).blockingFirst().data!!
        // last_days is compared as a number, traveler and price as strings, as the reply's fields
        // are typed.
        assertEquals(listOf(5, "2", "3000"), listOf(note.last_days, note.traveler, note.price))

        val detail = Robolectric.buildActivity(TravelNotesDetailActivity::class.java, Intent().putExtra("id", 2)).setup().get()
        // The detail loads the note from the server, so the saved title shows there.
        AppTestApplication.waitUntil { detail.findViewById<TextView>(R.id.mTextTitle).text == "大理七日慢生活·修订" }
    }

    /**
     * The title is checked before the cover, so the cover tip appears only once a title is set.
     */
    @Test
    fun videoReleaseNeedsTitleThenCover() {
        AccountSupport.login("13800000001")
        val release = Robolectric.buildActivity(ReleaseUploadVideoActivity::class.java, Intent().putExtra("path", "media/v.mp4")).setup().get()
        release.findViewById<View>(R.id.mTextRight).performClick()
        assertEquals("请填写标题", AccountSupport.tip())
        release.findViewById<EditText>(R.id.mEditTitle).setText("洱海日落")
        release.findViewById<View>(R.id.mTextRight).performClick()
        assertEquals("请添加封面图", AccountSupport.tip())
    }

    @Test
    fun editingAnotherUsersNoteIsRefusedByTheServer() {
        // Note 1 belongs to another user; opening it for editing with this account brings the
        // server's refusal tip.
        AccountSupport.login("13800000001")
        Robolectric.buildActivity(EditTravelActivity::class.java, Intent().putExtra("id", 1).putExtra("typeTravel", 1)).setup()
        AppTestApplication.waitUntil { AccountSupport.tip() == "无权操作" }
    }

    /** The goods picker of a note lists my hotels; a city picked in the city screen narrows the list to that city. */
    @Test
    fun goodsPickerCityNarrowsTheList() {
        AccountSupport.login("13800000003")
        val picker = Robolectric.buildActivity(AddShopActivity::class.java).setup().get()
        val types = CustomTravelSupport.adapter(picker.window.decorView, R.id.mRecycleViewType)
        // The item-click listener is called directly with a null view, at the index of the hotel
        // type.
        types.onItemClickListener.onItemClick(types, null, types.data.indexOfFirst { (it as TitleType).title == "酒店" })
        val list = picker.findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(list).any { (it as ResData).type == "hotel" } }
        picker.findViewById<View>(R.id.mTextCity).performClick()
        // Taken from the for-result queue so that receiveResult reaches the picker.
        val city = shadowOf(picker).nextStartedActivityForResult
        assertEquals(CityPickerActivity::class.java.name, city.intent.component!!.className)
        shadowOf(picker).receiveResult(city.intent, Activity.RESULT_OK, Intent().putExtra("name", "昆明市").putExtra("code", "530100"))
        assertEquals("昆明市", picker.findViewById<TextView>(R.id.mTextCity).text.toString())
        // Hotels are listed before the city is set, so an empty list means the reload applied the
        // city filter.
        AppTestApplication.waitUntil { ContentSupport.data(list).isEmpty() }
    }
}
