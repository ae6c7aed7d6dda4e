/*
 * Runs one live broadcast end to end under Robolectric. The publish screen starts the push screen,
 * and a WebSocket viewer joins the room's chat. Chat messages and a goods explanation pass between
 * the two, and closing the room ends it so its summary opens from the list. The steps depend on
 * their order: the viewer connects only after the room's own chat socket is open. The room's
 * live_status, read back through rooms(2), must go from 1 while live to -1 once ended.
 */
package com.beldaria.ymylive.lvb.camerapush

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.beldaria.httplib.RequestApi
import com.beldaria.ymylive.lvb.chat.ChatFragment
import com.beldaria.ymylive.lvb.myliveroom.MyLiveRoomActivity
import com.beldaria.ymylive.lvb.myliveroom.MyLiveRoomFinishedActivity
import com.beldaria.ymylive.lvb.myliveroom.PublishLiveRoomActivity
import com.beldaria.ymylive.lvb.myliveroom.newRoom
import com.beldaria.ymylive.lvb.myliveroom.rooms
import com.beldaria.ymylive.lvb.myliveroom.row
import com.tencent.liteav.demo.lvb.R
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.util.DataStoreUtil
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class CameraPusherActivityTest {
    /** A viewer in the same room's chat. */
    private class Viewer(stream: String) : WebSocketClient(URI.create(ChatFragment.WSURI + "userid=7&stream=" + stream)) {
        val got = CopyOnWriteArrayList<String>()
        override fun onOpen(h: ServerHandshake?) {}
        override fun onMessage(m: String) { got.add(m) }
        override fun onClose(c: Int, r: String?, remote: Boolean) {}
        override fun onError(e: Exception?) {}
    }

    @Test
    fun startLiveChatExplainGoodsAndFinish() {
        DataStoreUtil.clearLoginStatus()
        val room = newRoom(2, "周末直播", 1, 2)
        val p = Robolectric.buildActivity(PublishLiveRoomActivity::class.java, Intent().putExtra("livemode", 2).putExtra("uid", 2)
            .putExtra("nick_name", "主播").putExtra("liveroombean", room)).setup().get()
        p.findViewById<View>(R.id.rl_start_live).performClick()
        // The publish screen finishes itself once it has started the push screen. The intent it
        // started carries the push URL, which must end in the room id.
        waitUntil { p.isFinishing }
        val start = shadowOf(p).nextStartedActivity
        assertEquals("rtmp://127.0.0.1:1935/live/${room.id}", start.getStringExtra("rtmp_url"))

        val a = Robolectric.buildActivity(CameraPusherActivity::class.java, start).setup().get()
        // Waits until the server reports the room live (live_status 1) before the chat is touched.
        waitUntil { rooms(2).first { it.id == room.id }.live_status == 1 }
        val chat = a.findViewById<RecyclerView>(R.id.list)
        // The room's chat connects on its own; the viewer joins once it is open, so the room hears of the join.
        val socket = ChatFragment::class.java.getDeclaredField("socketClient").apply { isAccessible = true }
        val chatFragment = a.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        waitUntil { (socket.get(chatFragment) as WebSocketClient?)?.isOpen == true }
        val viewer = Viewer("${room.id}").apply { connectBlocking() }
        // The audience text reaching 2 shows that the room registered the viewer's join.
        waitUntil { a.findViewById<TextView>(R.id.tv_audience_num).text == "2人" }

        a.findViewById<EditText>(R.id.et_chat_msg).setText("欢迎来到直播间")
        a.findViewById<View>(R.id.tv_send_msg).performClick()
        waitUntil { viewer.got.any { it.contains("欢迎来到直播间") } }
        // Row count taken before the viewer's two messages, so only the valid one is counted: with
        // 5 rows before, 6 are expected after.
        val shown = chat.adapter!!.itemCount
        viewer.send("{\"msgtype\":1,\"message\":\"无名\"}") // without userinfo: dropped, the room goes on
        viewer.send("{\"msgtype\":1,\"message\":\"主播好\",\"userinfo\":{\"userid\":7,\"user_name\":\"游客\",\"usericon\":\"\"}}")
        waitUntil { chat.adapter!!.itemCount == shown + 1 }

        // The goods sheet is added on the main looper, so the looper is idled before the sheet is
        // looked up by its tag; its list must hold two goods.
        a.findViewById<View>(R.id.tv_explain_goods).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = a.supportFragmentManager.findFragmentByTag("explain_goods") as DialogFragment
        val goods = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { goods.adapter!!.itemCount == 2 }
        goods.row(0).findViewById<View>(R.id.tv_explain).performClick()
        // Tapping explain on row 0 reaches the viewer as a msgtype 8 frame, and the server then
        // lists goods_id 1 with live_status 1.
        waitUntil { viewer.got.any { it.contains("\"msgtype\":8") } }
        assertEquals(1, RequestApi.getInstance().getBringGoodsLists(room.id).toBlocking().first().data.first { it.goods_id == 1 }.live_status)

        a.findViewById<View>(R.id.tv_close).performClick()
        // Closing asks for confirmation in a dialog, and its rl_finished view ends the broadcast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_finished).performClick()
        waitUntil { a.isFinishing }
        viewer.closeBlocking()
        // The viewer is closed first, then the ended room must read live_status -1.
        assertEquals(-1, rooms(2).first { it.id == room.id }.live_status)

        // the ended room opens its summary from the list
        val list = Robolectric.buildActivity(MyLiveRoomActivity::class.java, Intent().putExtra("uid", 2)).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.adapter!!.itemCount > 0 }
        rv.row(0).performClick()
        val f = Robolectric.buildActivity(MyLiveRoomFinishedActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("周末直播", f.findViewById<TextView>(R.id.tv_nick_name).text.toString())
    }
}
