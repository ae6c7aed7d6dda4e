/*
 * A full-screen popup that fills a poster layout with a cover image, an image loaded from
 * wxMiniUrl, an avatar and text fields. It then turns that layout into a bitmap, which it passes
 * to one of the two share callbacks or saves to the album. The bitmap is drawn the first time any
 * share or save is clicked and kept in a field, so every later action gets the same image. Another
 * button copies the promotion text to the clipboard.
 */
package com.zx.ymy.dialog

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.drawToBitmap

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.impl.FullScreenPopupView
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.SaveFileUtils
import com.zx.zsh.R

@SuppressLint("ViewConstructor")
class VotePosterDialog(
    context: Context,
    var avatar: String?,
    var name: String?,
    var title: String?,
    var price: String?,
    var coverImage: String?,
    var wxMiniUrl: String,
    var description: String,
    var weChatExtension: String,
    var shareWx: (Bitmap) -> Unit,
    var shareWXFriend: (Bitmap) -> Unit
) : FullScreenPopupView(context), View.OnClickListener {

    override fun getImplLayoutId() = com.zx.ymy.R.layout.dialog_vote_poster

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(com.zx.ymy.R.id.mTextWX).setOnClickListener(this)
        findViewById<TextView>(com.zx.ymy.R.id.mTextWXFriends).setOnClickListener(this)
        findViewById<TextView>(com.zx.ymy.R.id.mTextSave).setOnClickListener(this)
        findViewById<TextView>(com.zx.ymy.R.id.mTextCancel).setOnClickListener(this)
        findViewById<TextView>(com.zx.ymy.R.id.mTextFriendCircle).setOnClickListener(this)

        // The cover is center-cropped, then rounded by 5dp converted to pixels for the screen
        // density; the default image shows until loading finishes.
        Glide.with(context)
            .load(coverImage)
            .apply(
                RequestOptions()
                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(5f)))
                    .placeholder(com.zx.ymy.R.mipmap.default_img)
            )
            .into(findViewById<ImageView>(com.zx.ymy.R.id.mImagePicture))
        // wxMiniUrl is loaded as an image into the QR slot, not opened as a link.
        Glide.with(context)
            .load(wxMiniUrl)
            .apply(
                RequestOptions()
                    .placeholder(com.zx.ymy.R.mipmap.default_img)
            )
            .into(findViewById<ImageView>(com.zx.ymy.R.id.mImageQRCode))
        // The poster drawn for sharing or saving carries the owner's avatar and name, the title,
        // price and description.
        Glide.with(context).load(avatar).into(findViewById<ImageView>(com.zx.ymy.R.id.mImageHeader))
        // A null name, title or price leaves the matching field empty.
        findViewById<TextView>(com.zx.ymy.R.id.mTextName).text = name
        findViewById<TextView>(com.zx.ymy.R.id.mTextTitle).text = title
        findViewById<TextView>(com.zx.ymy.R.id.mTextPrice).text = price
        findViewById<TextView>(com.zx.ymy.R.id.mTextContent).text = description
    }

    /**
     * Null until the first share or save, then reused. Changes to the layout after that capture,
     * such as an image that finishes loading later, do not reach the shared or saved poster.
     */
    private var bitmap: Bitmap? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextWX -> {
                // drawToBitmap throws if the view has not been laid out; a clickable button means
                // the popup is already shown.
                if (bitmap == null) {
                    bitmap = findViewById<RelativeLayout>(com.zx.ymy.R.id.mRelativeLayout).drawToBitmap()
                }
                shareWx(bitmap!!)
            }
            R.id.mTextWXFriends -> {
                if (bitmap == null) {
                    bitmap = findViewById<RelativeLayout>(com.zx.ymy.R.id.mRelativeLayout).drawToBitmap()
                }
                shareWXFriend(bitmap!!)
            }
            R.id.mTextSave -> {
                save()
            }
            R.id.mTextCancel -> {
                dismiss()
            }
            // The success message appears only when the host context is a BaseActivity; otherwise
            // the copy still happens, silently.
            R.id.mTextFriendCircle -> {
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("Label", weChatExtension)
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                (context as? BaseActivity)?.showSuccess("推广语复制成功!")
            }
        }
    }

    /**
     * The file is named after the current time in milliseconds, so saves at different moments get
     * distinct names. The helper's boolean result picks the long toast shown.
     */
    private fun save() {
        val timestamp = System.currentTimeMillis().toString()
        if (bitmap == null) {
            bitmap = findViewById<RelativeLayout>(com.zx.ymy.R.id.mRelativeLayout).drawToBitmap()
        }
        val isSuccess = SaveFileUtils.addPictureToAlbum(
            context,
            bitmap,
            "$timestamp.png"
        )
        if (isSuccess) {
            Toast.makeText(context, "海报已保存到DCIM/ZHANGSHANGHUI", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show()
        }
    }
}
