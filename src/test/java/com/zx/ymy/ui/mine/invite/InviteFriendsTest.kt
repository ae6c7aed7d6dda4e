/*
 * Checks the invite screen. When the stored hint flag is cleared, the long-press save hint appears
 * on the first visit and is gone on the next, and the QR code image arrives asynchronously. A long
 * press on the poster followed by confirming the dialog saves it, and a toast names the album
 * folder.
 */
package com.zx.ymy.ui.mine.invite

import com.zx.ymy.AccountSupport
import android.view.View
import android.widget.ImageView
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.CenterSureDialog
import org.robolectric.shadows.ShadowToast
import com.zx.ymy.AppTestApplication
import com.zx.ymy.util.DataStoreUtil
import com.zx.zsh.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InviteFriendsTest {
    @Test
    fun inviteShowsQrCodeAndTheSaveHintOnlyOnceAndSavesThePoster() {
        AccountSupport.login("13800000002")
        // Clearing the stored flag makes the first screen below act as a first visit; the second
        // build expects the hint hidden.
        DataStoreUtil.saveHintLongDown(false)
        val hint = "长按图片可保存到本地"
        val invite = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        assertTrue(AccountSupport.texts(invite.findViewById(android.R.id.content)).contains(hint))
        // The QR code loads after the screen starts, so the wait holds until the image view has a
        // drawable.
        AppTestApplication.waitUntil { invite.findViewById<ImageView>(R.id.mImageQRCode).drawable != null }

        val again = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        assertFalse(AccountSupport.texts(again.findViewById(android.R.id.content)).contains(hint))

        // The long press opens a CenterSureDialog, and the save runs only after its confirm button
        // is clicked.
        again.findViewById<View>(R.id.mConstraintLayout).performLongClick() // the poster is saved to the album
        CustomTravelSupport.shown(again, CenterSureDialog::class.java).findViewById<View>(R.id.mTextSure).performClick()
        // later(400) gives the save time to run before the latest toast is polled.
        AccountSupport.later(400)
        AppTestApplication.waitUntil { ShadowToast.getTextOfLatestToast() == "海报已保存到DCIM/ZHANGSHANGHUI" }
    }
}
