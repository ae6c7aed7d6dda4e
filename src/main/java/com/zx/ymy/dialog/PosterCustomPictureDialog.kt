/*
 * Shows a full-screen popup with a poster image and a mini-program code, and can turn the poster
 * container into a bitmap that is passed to the caller's share callbacks or written to the photo
 * album. onCreate connects the buttons to onClick and starts the image loads, and onClick then
 * handles share, save, cancel and copy. The share and save paths share the bitmap field, so
 * whichever runs first captures the view and the others reuse that capture.
 */
package com.zx.ymy.dialog

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import android.view.ViewGroup
import androidx.core.view.drawToBitmap
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.impl.FullScreenPopupView
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.SaveFileUtils
import com.zx.zsh.R
import kotlinx.android.synthetic.main.dialog_custom_picture.view.*

@SuppressLint("ViewConstructor")
class PosterCustomPictureDialog(
    context: Context, var customPosterPic: String, var wxMiniUrl: String,
    var weChatExtension: String,
    var shareWx: (bitmap: Bitmap) -> Unit,
    var shareWXFriend: (bitmap: Bitmap) -> Unit
) :
    FullScreenPopupView(context), View.OnClickListener {

    // Filled from mRelativeLayout on the first share or save and kept for the life of this dialog,
    // so later clicks reuse it and do not redraw the view.
    private var bitmap: Bitmap? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextWX -> {
                if (bitmap == null)
                    // drawToBitmap throws if the view has not been laid out; a click on a button
                    // here means the popup is already on screen.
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
                // The promotion text goes to the clipboard as plain text, and the success message
                // appears only when the host context is a BaseActivity.
                cm.setPrimaryClip(ClipData.newPlainText("Label", weChatExtension))
                (context as? BaseActivity)?.showSuccess("推广语复制成功!")
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return com.zx.ymy.R.layout.dialog_custom_picture
    }

    override fun onCreate() {
        super.onCreate()

        // Listeners are set after super.onCreate, once the popup's layout is in place for the
        // synthetic view references.
        mTextWX.setOnClickListener(this)
        mTextWXFriends.setOnClickListener(this)
        mTextSave.setOnClickListener(this)
        mTextCancel.setOnClickListener(this)
        mTextCopy.setOnClickListener(this)

        val lp = mImagePicture.layoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The width left after 90dp of margins is divided by the ratio. For example, on a 1080px
        // screen at density 3 this gives (1080 - 270) / 0.5622189 ≈ 1440.7, truncated to 1440.
        lp.height =
            ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(90f)) / 0.5622189f).toInt()//0.5622189是显示比例
        mImagePicture.layoutParams = lp

        Glide.with(context).load(customPosterPic)
            .apply(
                RequestOptions()
                    .transforms(
                        CenterCrop(),
                        RoundedCorners(
                            SizeUtils.dp2px(5f)
                        )
                    )
                    .placeholder(com.zx.ymy.R.mipmap.default_img)
            )
            .into(mImagePicture)

        Glide.with(context).load(wxMiniUrl)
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

        // The file name is the current time in milliseconds plus .png, and the boolean result
        // alone decides which toast appears.
        if (SaveFileUtils.addPictureToAlbum(context, bitmap, "$fileName.png")) {
            Toast.makeText(context, "海报已保存到DCIM/ZHANGSHANGHUI", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show()
        }
    }
}
