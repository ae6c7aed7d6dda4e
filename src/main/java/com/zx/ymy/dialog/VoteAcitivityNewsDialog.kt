/*
 * Shows a centre popup with a cover image loaded from cover_image, a close button and a confirm
 * button. The confirm button runs an optional callback before closing the popup. The popup's width
 * is capped at roughly thirteen sixteenths of the screen.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R

class VoteAcitivityNewsDialog(
    context: Context,
    var votenum: Int,
    var cover_image: String
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_vote_activity_layout
    }

    override fun onCreate() {
        super.onCreate()

        // Crops the cover to fill the view, then rounds its corners by 4 dp converted to pixels,
        // so the rounding falls on the cropped edges.
        Glide.with(this).load(cover_image)
            .apply(
                RequestOptions()
                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    .placeholder(R.mipmap.default_img)
            )
            .into(findViewById<ImageView>(R.id.mIvVoteBg))

        // Close only dismisses the popup and never runs sureCallBack.
        findViewById<TextView>(R.id.mVoteClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.mVoteBtn).setOnClickListener {
            // The confirm callback runs before dismiss; with none set, the tap only closes the
            // popup.
            sureCallBack?.invoke()
            dismiss()
        }
    }

    /**
     * Read only when confirm is tapped, so it can be set at any time before that.
     */
    private var sureCallBack: (() -> Unit)? = null

    fun setSureCallBack(callBack: (() -> Unit)): VoteAcitivityNewsDialog {
        this.sureCallBack = callBack
        return this
    }

    override fun getMaxWidth(): Int {
        // Integer division throughout. For a 1080 px screen: 1080/4 = 270, 3*270 = 810, and 270/4
        // = 67, giving 877 px.
        return 3 * (ScreenUtils.getScreenWidth() / 4) + (ScreenUtils.getScreenWidth() / 4) / 4
    }
}
