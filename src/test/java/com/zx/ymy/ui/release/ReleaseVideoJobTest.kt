/*
 * Drives video publishing end to end under Robolectric. A fake media-store provider exposes one
 * cached file. ReleaseVideoActivity hands the choice to VideoSelectActivity and uploads the chosen
 * file. ReleaseUploadVideoActivity then receives the server path, sets tags, title and cover, and
 * publishes. The test checks the published entry in the user's server video list. Robolectric only
 * records started activities, so each result is fed back by hand through receiveResult. The shared
 * DeviceVideos.path must be set before the provider is queried.
 */
package com.zx.ymy.ui.release

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.TagEditDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.mine.cClient.myVideo.VideoSelectActivity
import com.zx.ymy.util.localFile.bean.VideoItem
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.RandomAccessFile

/** The phone's media store as VideoSelectActivity reads it: one video file on the device. */
class DeviceVideos : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores uri, selection and sort and always returns one row of path and 15_000L under the
     * caller's projection; MatrixCursor.addRow throws unless that projection has exactly two
     * columns.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
        MatrixCursor(p).apply { addRow(arrayOf<Any>(path, 15_000L)) }
    override fun getType(uri: Uri): String? = null
    /**
     * Writes change nothing, so every query sees the same single row.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    /**
     * Read on every query; it stays empty until a test assigns it.
     */
    companion object { var path = "" }
}

/** Publishing a short video from the device's video list to the user's video list on the server. */
@RunWith(RobolectricTestRunner::class)
class ReleaseVideoJobTest {
    /**
     * Clicks the view with that id; the Boolean from performClick is discarded.
     */
    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun localVideoIsUploadedTitledCoveredTaggedAndPublishedToMyVideos() {
        // A fresh account keeps myVideoList limited to this test's video, so the later size check
        // of 1 holds.
        AccountSupport.loginNewUser()
        val app = RuntimeEnvironment.getApplication()
        // Writes 2048 bytes whose values wrap past 127 to -128, giving a non-empty file far below
        // the 100 MB limit checked in the second test.
        DeviceVideos.path = File(app.cacheDir, "trip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }.path
        // Registered under MediaStore.AUTHORITY, so the select screen's media-store query reaches
        // DeviceVideos.
        Robolectric.setupContentProvider(DeviceVideos::class.java, MediaStore.AUTHORITY)

        val release = Robolectric.buildActivity(ReleaseVideoActivity::class.java).setup().get()
        tap(release, R.id.mTextRight)
        assertEquals("请先上传视频", AccountSupport.tip())
        tap(release, R.id.mImageToUploadVideo)
        // The same recorded intent builds the select screen and later identifies the request in
        // receiveResult.
        val choose = shadowOf(release).nextStartedActivityForResult
        val select = Robolectric.buildActivity(VideoSelectActivity::class.java, choose.intent).setup().get()
        tap(select, R.id.mTextRight)
        assertEquals("请先选择视频", AccountSupport.tip())
        val grid = select.findViewById<RecyclerView>(R.id.mRecyclerViewSelectVideo)
        // The grid must hold exactly the one provider row, by path.
        assertEquals(listOf(DeviceVideos.path), ContentSupport.data(grid).map { (it as VideoItem).path })
        ContentSupport.clickRow(grid, 0)
        tap(select, R.id.mTextRight)
        // Passes the select screen's result code and intent back as the answer to the original
        // request.
        shadowOf(release).receiveResult(choose.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)

        tap(release, R.id.mTextRight)
        AccountSupport.waitTip("上传成功")
        AccountSupport.later()
        // After the upload succeeds, the release screen starts the next screen with the uploaded
        // video's server path in the "path" extra.
        val next = shadowOf(release).nextStartedActivityForResult.intent
        val video = next.getStringExtra("path")!!
        assertTrue(video, video.contains("uploads/"))

        val up = Robolectric.buildActivity(ReleaseUploadVideoActivity::class.java, next).setup().get()
        val publicTags = up.findViewById<ViewGroup>(R.id.mSmartFlexBoxLayoutResTag)
        // Public tags appear asynchronously, so the test waits until both chips exist.
        waitUntil { publicTags.childCount == 2 }
        publicTags.getChildAt(0).performClick() // 风景
        tap(up, R.id.mTextAddTag)
        val tagDialog = CustomTravelSupport.shown(up, TagEditDialog::class.java)
        tagDialog.findViewById<EditText>(R.id.mEditTag).setText("湖边")
        tagDialog.findViewById<View>(R.id.mTextSure).performClick()
        val custom = up.findViewById<RecyclerView>(R.id.mRecycleViewCustomTag)
        waitUntil { ContentSupport.data(custom).size == 1 }
        ContentSupport.clickRow(custom, 0, R.id.mTextTagContent) // a new tag is added unselected
        up.findViewById<EditText>(R.id.mEditTitle).setText("湖边日落")

        tap(up, R.id.mTextAddHeader)
        // Runs pending main-thread work so the "avatar" dialog fragment is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = up.supportFragmentManager.findFragmentByTag("avatar") as DialogFragment
        ContentSupport.clickRow(sheet.requireView().findViewById(R.id.bottom_list), 1)
        val picker = shadowOf(up).nextStartedActivityForResult
        val cover = File(app.cacheDir, "cover.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)) }
        // Returns a picker result holding one LocalMedia that points at the file just written.
        shadowOf(up).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = cover.path })))
        AccountSupport.answered()
        assertEquals(View.VISIBLE, up.findViewById<View>(R.id.mTextChange).visibility)

        tap(up, R.id.mTextRight)
        AccountSupport.waitTip("视频发布成功")
        AccountSupport.later()
        assertTrue(up.isFinishing)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "action.update.my.video" })
        // blockingFirst waits for the first response of the list call.
        val mine = NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).myVideoList(1, 0).blockingFirst().data!!.data
        assertEquals(1, mine.size)
        // Tags are expected with the public chip first and the custom tag second.
        assertEquals(listOf("湖边日落", video, listOf("风景", "湖边")), listOf(mine[0].title, mine[0].video, mine[0].tags))
        assertTrue(mine[0].cover_image.contains("uploads/"))
    }

    @Test
    fun aVideoOf100MbOrMoreIsRefused() {
        AccountSupport.loginNewUser()
        val big = File(RuntimeEnvironment.getApplication().cacheDir, "big.mp4")
        // Sets the length to exactly 100 × 1024 × 1024 = 104857600 bytes without writing them,
        // which is the boundary for refusal.
        RandomAccessFile(big, "rw").use { it.setLength(100L * 1024 * 1024) }
        val release = Robolectric.buildActivity(ReleaseVideoActivity::class.java).setup().get()
        tap(release, R.id.mImageToUploadVideo)
        // Skips the select screen by answering directly with an intent that carries only the path
        // extra.
        shadowOf(release).receiveResult(shadowOf(release).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("path", big.path))
        waitUntil { CustomTravelSupport.popup(release, CenterSureDialog::class.java)?.contains("文件过大，建议上传100M以下视频") == true }
        // A refused video leaves nothing to publish, so the publish button gives the no-video tip
        // again.
        tap(release, R.id.mTextRight)
        assertEquals("请先上传视频", AccountSupport.tip())
        // The file is removed only if every assertion above passes.
        big.delete()
    }
}
