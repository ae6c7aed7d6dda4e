/*
 * Given a non-null string, it opens an XPopup custom VideoPosterDialog built from the user's
 * avatar and nickname, the activity's content text and imageUrl, and that string. The dialog also
 * gets two bitmap callbacks that share the bitmap through a new UmShareUtils, one to
 * SHARE_MEDIA.WEIXIN and one to SHARE_MEDIA.WEIXIN_CIRCLE.
 */
package com.zx.ymy.ui.mine.cClient.myVideo

import android.graphics.Bitmap
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zx.ymy.R
import com.zx.ymy.dialog.VideoPosterDialog
import com.zx.ymy.entity.UserInfoData
import com.zx.ymy.util.umshare.UmShareUtils

internal class VideoPlayerActivitySavePicture1(
    private val user: UserInfoData,
    private val activity: VideoPlayerActivity
) : Function1<String?, Unit> {

    override fun invoke(p1: String?) {
        // A null string opens no dialog.
        p1?.let {
            XPopup.Builder(activity)
                .asCustom(VideoPosterDialog(
                    activity,
                    "视频",
                    user.avatar,
                    user.nickname,
                    activity.findViewById<TextView>(R.id.mTextContent).text.toString(),
                    activity.imageUrl,
                    it,
                    { bitmap: Bitmap ->
                        UmShareUtils(activity).shareImage(bitmap, SHARE_MEDIA.WEIXIN)
                    },
                    { bitmap: Bitmap ->
                        UmShareUtils(activity).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
                    }
                ))
                .show()
        }
    }
}
