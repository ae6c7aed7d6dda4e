/*
 * Shows a poster popup on the travel-notes detail screen once a string arrives, with two actions
 * that share that string as an image through UmShareUtils. At invoke time it reads the activity's
 * type, its mTextTitle view and imageUrl, so it must run while that layout is set. Type 1 labels
 * the poster "游记"; any other value labels it "攻略".
 */
package com.zx.ymy.ui.home

import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zx.ymy.R
import com.zx.ymy.dialog.VideoPosterDialog
import com.zx.ymy.entity.UserInfoData
import com.zx.ymy.util.umshare.UmShareUtils

class TravelNotesDetailSavePictureCallback(private val user: UserInfoData,
                                           private val activity: TravelNotesDetailActivity,) : ((String?) -> Unit) {
    override fun invoke(p1: String?) {
        // A null argument shows nothing, while any non-null value, including an empty one, opens
        // the popup.
        p1?.let {
            XPopup.Builder(activity)
                .asCustom(
                    VideoPosterDialog(
                        activity,
                        if (activity.type==1) "游记" else "攻略",
                        user.avatar,
                        user.nickname,
                        activity.findViewById<TextView>(R.id.mTextTitle).text.toString(),
                        activity.imageUrl,
                        it,
                        {
                            // Each tap builds a fresh UmShareUtils and shares the same string to a
                            // WeChat chat.
                            UmShareUtils(activity).shareImage(
                                it,
                                SHARE_MEDIA.WEIXIN
                            )
                        },
                        {
                            // Same as the chat action, but the target is WEIXIN_CIRCLE.
                            UmShareUtils(activity).shareImage(
                                it,
                                SHARE_MEDIA.WEIXIN_CIRCLE
                            )
                        }
                    )
                ).show()
        }

    }
}
