/*
 * Shows a full-screen poster popup built from an avatar, name, title, price, cover image,
 * description and mini-program code, and can turn the poster container into a bitmap for sharing
 * or saving. onCreate connects the buttons to onClick, fills the text views and starts three Glide
 * loads. onClick handles the share, save, cancel and copy actions. The bitmap field is shared by
 * both share callbacks and by save, so the view is captured on the first of these calls and reused
 * afterwards.
 */
package com.zx.ymy.dialog

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.view.View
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
import kotlinx.android.synthetic.main.dialog_poster.view.*

@SuppressLint("ViewConstructor")
class PosterDialog(
    context: Context,
    var avatar: String?,
    var name: String?,
    var title: String?,
    var price: String?,
    var coverImage: String?,
    var wxMiniUrl: String,
    var description: String,
    var weChatExtension: String,
    var shareWx: (bitmap: Bitmap) -> Unit,
    var shareWXFriend: (bitmap: Bitmap) -> Unit
) :
    FullScreenPopupView(context), View.OnClickListener {

    // Captured lazily from mRelativeLayout and never cleared here, so every later share or save
    // hands over that same first capture.
    private var bitmap: Bitmap? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextWX -> {
                if (bitmap == null)
                    // drawToBitmap throws if the view is not laid out; a button click means the
                    // popup is already displayed.
                    bitmap = mRelativeLayout.drawToBitmap()

                bitmap?.let { shareWx.invoke(it) }
            }
            R.id.mTextWXFriends -> {
                if (bitmap == null)
                    bitmap = mRelativeLayout.drawToBitmap()

                bitmap?.let { shareWXFriend.invoke(it) }
            }
            R.id.mTextSave -> {
                save()
            }
            R.id.mTextCancel -> {
                dismiss()
            }
            R.id.mTextCopy -> {
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the promotion text as plain text; feedback is shown only when the context
                // is a BaseActivity.
                cm.setPrimaryClip(ClipData.newPlainText("Label", weChatExtension))
                (context as? BaseActivity)?.showSuccess("推广语复制成功!")
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return com.zx.ymy.R.layout.dialog_poster
    }

    override fun onCreate() {
        super.onCreate()

        // The click handlers are attached after super.onCreate, once the popup's layout is
        // available.
        mTextWX.setOnClickListener(this)
        mTextWXFriends.setOnClickListener(this)
        mTextSave.setOnClickListener(this)
        mTextCancel.setOnClickListener(this)
        mTextCopy.setOnClickListener(this)

        Glide.with(context).load(this.avatar)
            .apply(
                RequestOptions()
                    .placeholder(com.zx.ymy.R.mipmap.ic_circle)
            )
            .into(mCircleImage)

        mTextName.text = this.name
        mTextTitle.text = this.title
        mTextContent.text = description
        // The price text is always set to the currency sign followed by the price.
        mTextPrice.text = "￥$price"

        // Only an exact empty string hides the price row, so any other value, such as "12.5",
        // stays visible as "￥12.5".
        if (price == "") {
            mLlprice.visibility = View.GONE
        }

        Glide.with(context).load(this.coverImage)
            .apply(
                RequestOptions()
                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(5f)))
                    .placeholder(com.zx.ymy.R.mipmap.default_img)
            )
            .into(mImagePicture)

        Glide.with(context).load(this.wxMiniUrl)
            .apply(
                RequestOptions()
                    .placeholder(com.zx.ymy.R.mipmap.default_img)
            )
            .into(mImageQRCode)
    }

    private fun save() {
        val fileName = System.currentTimeMillis().toString()

        if (bitmap == null)
            bitmap = mRelativeLayout.drawToBitmap()

        // The file name is the current time in milliseconds plus .png, and the success or failure
        // toast depends only on the returned boolean.
        if (SaveFileUtils.addPictureToAlbum(context, bitmap, "$fileName.png")) {
            Toast.makeText(context, "海报已保存到DCIM/ZHANGSHANGHUI", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show()
        }
    }
}
