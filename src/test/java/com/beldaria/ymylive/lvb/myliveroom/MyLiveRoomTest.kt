/*
 * Drives the live-room screens under Robolectric against the server reached through RequestApi. It
 * covers listing a user's rooms from the home screen, publishing, editing with cover and goods,
 * deleting, marking a good as explained, and the publish screen's refusals. File-level helpers
 * create rooms on the server and read them back by blocking on the API's observables, so each test
 * checks both the screens and the server's records. Each waitUntil condition depends on a network
 * answer arriving. Tests use separate user ids, and clear() wipes the stored login before each
 * one.
 */
package com.beldaria.ymylive.lvb.myliveroom

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldaria.httplib.Bean.LiveGoodDetailsBean
import com.beldaria.httplib.Bean.LiveGoodsBean
import com.beldaria.httplib.Bean.LiveRoomListsBean
import com.beldaria.httplib.RequestApi
import com.beldaria.ymylive.lvb.myliveroom.bean.LiveRoomBean
import com.yancy.imageselector.ImageSelector
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.liteav.demo.lvb.R
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.entity.ManageData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.util.DataStoreUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Lays the list out and returns row [i]'s view. */
internal fun RecyclerView.row(i: Int): View {
    // A fixed exact size forces the list to lay out and bind its rows. The !! fails the test if
    // row i did not fit within the 8000 px height.
    val w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
    measure(w, View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 8000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/**
 * Blocks until the first emission and returns the room list for uid.
 */
internal fun rooms(uid: Int): List<LiveRoomListsBean.DataBean> =
    RequestApi.getInstance().getLiveRoomLists(uid, 1).toBlocking().first().data

/** A room made on the server beforehand (the create path has its own test), optionally with goods. */
internal fun newRoom(uid: Int, title: String, vararg goods: Int): LiveRoomBean {
    // Created through the no-file call with a fixed title-independent start time.
    val id = RequestApi.getInstance().createLiveRoomnofile(mapOf("user_id" to "$uid", "title" to title, "starttime" to "2030-1-5 9:7"))
        .toBlocking().first().data.id
    // Goods are attached only when ids are passed, one LiveGoodDetailsBean per id.
    if (goods.isNotEmpty()) RequestApi.getInstance().addLiveGoods(LiveGoodsBean().apply {
        setLive_id(id)
        beans = goods.map { LiveGoodDetailsBean().apply { goods_id = it } }
    }).toBlocking().first()
    // The start time is copied from the server's listing rather than the string sent, so the bean
    // carries the server's format.
    return LiveRoomBean().apply { setId(id); setLive_id(id); setTitle(title); setStarttime(rooms(uid).first { it.id == id }.starttime) }
}

@RunWith(RobolectricTestRunner::class)
class MyLiveRoomTest {
    @Before
    fun clear() = DataStoreUtil.clearLoginStatus()

    /**
     * Waits for at least one row, so callers create a room first.
     */
    private fun list(uid: Int): MyLiveRoomActivity {
        val a = Robolectric.buildActivity(MyLiveRoomActivity::class.java, Intent().putExtra("uid", uid).putExtra("cover_image", "icon")).setup().get()
        waitUntil { a.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
        return a
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun mineTabOpensMyLiveRoomsListedFromServer() {
        // Logging in and saving the user lets HomeActivity start in the logged-in state.
        val user = NetWorkHelper.instance().createApi(LoginApi::class.java).passwordLogin("13800000001", "PASSWORD_PLACEHOLDER").blockingFirst().data
        DataStoreUtil.saveUserInfo(user)
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // The mine tab is what shows the grid of entries checked below.
        home.findViewById<View>(com.zx.zsh.R.id.mLinearMine).performClick()
        waitUntil { home.findViewById<RecyclerView>(com.zx.zsh.R.id.mRecycleContentCreate) != null }
        val grid = home.findViewById<RecyclerView>(com.zx.zsh.R.id.mRecycleContentCreate)
        @Suppress("UNCHECKED_CAST") val items = grid.adapter as BaseQuickAdapter<ManageData, *>
        waitUntil { items.data.any { it.name == "我的直播" } }
        // until the profile has arrived the item only asks to retry: wait for it (the store name it fills in)
        waitUntil { home.findViewById<TextView>(com.zx.zsh.R.id.mTextName_B).text.isNotEmpty() }
        // row() lays the grid out first so the entry's view exists to click.
        grid.row(items.data.indexOfFirst { it.name == "我的直播" }).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(MyLiveRoomActivity::class.java.name, intent.component!!.className)
        // The uid extra is expected to be 1, which is why rooms(1) is the expected list below.
        assertEquals(1, intent.getIntExtra("uid", 0))

        val a = Robolectric.buildActivity(MyLiveRoomActivity::class.java, intent).setup().get()
        // The list must show exactly as many rooms as the server returns.
        waitUntil { a.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == rooms(1).size }
        assertFalse(a.findViewById<View>(R.id.tv_nodata).isShown)
        // a card of the two-column grid: its title and start time are filled and have room, inside the card
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.findViewHolderForAdapterPosition(0)?.itemView?.isLaidOut == true }
        val cell = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val card = Rect().also { cell.getGlobalVisibleRect(it) }
        assertTrue(cell.findViewById<TextView>(R.id.textView).text.toString() in rooms(1).map { it.title } && cell.findViewById<TextView>(R.id.tv_start_time).text.endsWith("开播"))
        // A card narrower than half the list means two columns.
        assertTrue(card.width() < rv.width / 2)
        for (v in listOf(R.id.textView, R.id.tv_start_time).map { cell.findViewById<View>(it) }) {
            val r = Rect()
            // Each text view is fully visible (its visible rect equals its size) and lies inside
            // the card.
            assertTrue(v.getGlobalVisibleRect(r) && r.width() == v.width && r.height() == v.height && card.contains(r))
        }
    }

    @Test
    fun publishCreatesRoomWithPickedStartTime() {
        // The nanoTime suffix keeps the title unique, so first{} finds this run's room even if
        // user 5 has older ones.
        val title = "新建直播" + System.nanoTime()
        val p = Robolectric.buildActivity(PublishLiveRoomActivity::class.java, Intent().putExtra("livemode", 1).putExtra("uid", 5)).setup().get()
        // In create mode (livemode 1) these controls are hidden.
        listOf(R.id.rl_start_live, R.id.iv_select_goods).forEach { assertFalse(p.findViewById<View>(it).isShown) }
        p.findViewById<EditText>(R.id.et_liveroom_title).setText(title)
        p.findViewById<View>(R.id.iv_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // The time picker is looked up only after pending main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 7); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // Shown unpadded, the same form newRoom sends.
        assertEquals("2030-1-5 9:7", p.findViewById<TextView>(R.id.tv_date).text.toString())
        p.findViewById<View>(R.id.rl_create_live).performClick()
        waitUntil { p.isFinishing }
        assertEquals("直播间发布成功！", ShadowToast.getTextOfLatestToast())
        val room = rooms(5).first { it.title == title }
        // Read back from the server and formatted zero-padded.
        assertEquals("2030-01-05 09:07", com.beldaria.ymylive.lvb.utils.DateUtils.getStrTime(room.starttime))
    }

    @Test
    fun editRoomFromListWithCoverAndGoods() {
        newRoom(3, "待编辑直播")
        val a = list(3)
        a.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        val edit = shadowOf(a).nextStartedActivity
        // The edit intent uses livemode 2, where publishing used 1.
        assertEquals(2, edit.getIntExtra("livemode", 0))
        val p = Robolectric.buildActivity(PublishLiveRoomActivity::class.java, edit).setup().get()
        assertEquals("待编辑直播", p.findViewById<EditText>(R.id.et_liveroom_title).text.toString())

        // cover: the picker opens and answers with the chosen file's path
        p.findViewById<View>(R.id.iv_room_desc).performClick()
        // A small file gives the simulated picker result a real path.
        val png = File(p.cacheDir, "cover.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)) }
        shadowOf(p).callOnActivityResult(ImageSelector.IMAGE_REQUEST_CODE, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, arrayListOf(png.path)))

        // goods: choose the first two goods of the user's catalogue
        p.findViewById<View>(R.id.iv_select_goods).performClick()
        // The goods picker was started for result; its intent builds the selection screen.
        val pick = shadowOf(p).nextStartedActivityForResult.intent
        val s = Robolectric.buildActivity(LiveGoodsSelectActivity::class.java, pick).setup().get()
        val goods = s.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { goods.adapter!!.itemCount > 1 }
        (0..1).forEach { goods.row(it).findViewById<View>(R.id.iv_circle).performClick() }
        // Confirming after tapping the circles on rows 0 and 1.
        s.findViewById<View>(R.id.rl_addgoods).performClick()
        waitUntil { s.isFinishing }
        // Hands the selection screen's result back as if returning to the publish screen.
        shadowOf(p).receiveResult(pick, shadowOf(s).resultCode, shadowOf(s).resultIntent)
        assertEquals("直播间带货商品2件", p.findViewById<TextView>(R.id.tv_brings_title).text.toString())

        p.findViewById<EditText>(R.id.et_liveroom_title).setText("已编辑直播")
        p.findViewById<View>(R.id.rl_edit_live).performClick()
        waitUntil { p.isFinishing }
        // The room is found by the live_id from the edit intent, whatever row 0 showed.
        val room = rooms(3).first { it.id == edit.getIntExtra("live_id", 0) }
        assertEquals("已编辑直播", room.title)
        assertEquals(2, room.goods_count)
        // The thumb value doubles as the failure message.
        assertTrue(room.thumb, room.thumb.contains("uploads"))
    }

    @Test
    fun deleteRoomFromList() {
        val room = newRoom(4, "待删除直播")
        val a = list(4)
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Compared with the earlier count because user 4 may already have rooms.
        val before = rv.adapter!!.itemCount
        rv.row(0).findViewById<View>(R.id.rl_delete).performClick()
        waitUntil { rv.adapter!!.itemCount == before - 1 }
        // The deletion must also reach the server.
        assertFalse(rooms(4).any { it.id == room.id })
    }

    @Test
    fun explainScreenMarksTheChosenGood() {
        val room = newRoom(3, "讲解直播", 1, 2)
        val a = Robolectric.buildActivity(LiveGoodsExplainActivity::class.java, Intent().putExtra("live_id", room.id)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly the two goods given to newRoom.
        waitUntil { rv.adapter!!.itemCount == 2 }
        rv.row(1).findViewById<View>(R.id.tv_explain).performClick()
        waitUntil {
            // Waits until only goods_id 2, the second row, has live_status 1; this relies on rows
            // following the order 1, 2.
            RequestApi.getInstance().getBringGoodsLists(room.id).toBlocking().first().data.filter { it.live_status == 1 }.map { it.goods_id } == listOf(2)
        }
    }

    @Test
    fun publishRulesAndServerRefusals() {
        // an empty room title: nothing is sent
        val p = Robolectric.buildActivity(PublishLiveRoomActivity::class.java, Intent().putExtra("livemode", 1).putExtra("uid", 6)).setup().get()
        // An empty title is refused with a toast before anything is sent.
        p.findViewById<View>(R.id.rl_create_live).performClick()
        assertEquals("请输入直播间名", ShadowToast.getTextOfLatestToast())
        p.findViewById<EditText>(R.id.et_liveroom_title).setText("无时间")
        p.findViewById<View>(R.id.rl_create_live).performClick()
        assertEquals("请选择开播时间", ShadowToast.getTextOfLatestToast())
        // Both refusals leave the screen open.
        assertFalse(p.isFinishing)

        // a room the server no longer has: its message is shown and the screen stays
        val gone = newRoom(6, "已删除直播")
        // Deleted on the server only, so the edit below refers to a missing room.
        RequestApi.getInstance().deleteLiveRoom(gone.id).toBlocking().first()
        val e = Robolectric.buildActivity(PublishLiveRoomActivity::class.java,
            Intent().putExtra("livemode", 2).putExtra("uid", 6).putExtra("liveroombean", gone)).setup().get()
        e.findViewById<View>(R.id.rl_edit_live).performClick()
        // The server's message is shown as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "直播间不存在" }
        assertFalse(e.isFinishing)
    }
}
