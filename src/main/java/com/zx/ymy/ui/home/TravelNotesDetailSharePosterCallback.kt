/*
 * Builds a poster popup from the received string in the same way as the save-picture callback,
 * with two actions that share it to WEIXIN or WEIXIN_CIRCLE. Type 1 picks "游记" and any other type
 * picks "攻略". The title and imageUrl are read from the activity when the callback is invoked.
 */
package com.zx.ymy.ui.home

import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zx.ymy.R
import com.zx.ymy.dialog.VideoPosterDialog
import com.zx.ymy.entity.UserInfoData
import com.zx.ymy.util.umshare.UmShareUtils

class TravelNotesDetailSharePosterCallback(private val user: UserInfoData,
                                           private val activity: TravelNotesDetailActivity,
                                           private val isShare:Int) :
    ((String?) -> Unit) {
    override fun invoke(p1: String?) {
        // A null string leaves the screen unchanged, with no popup built.
        p1?.let {
            XPopup.Builder(activity).asCustom(VideoPosterDialog(activity,
                if (activity.type==1) "游记" else "攻略",
                user.avatar,
                user.nickname,
                activity.findViewById<TextView>(R.id.mTextTitle).text.toString(),
                activity.imageUrl,
                it,
                {UmShareUtils(activity).shareImage(it, SHARE_MEDIA.WEIXIN)},
                {UmShareUtils(activity).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE) })
            ).show()
        }

    }
}
