/*
 * Displays a full-screen product poster with the sharer's avatar and name, the product title,
 * description, price, a cover image and a mini-program code image loaded from wxMiniUrl. From this
 * poster the user can share, save or copy promotion text. onCreate wires five buttons to this
 * click listener and starts three Glide loads. The poster area mRelativeLayout is drawn into a
 * bitmap the first time the user shares or saves, and that same bitmap serves every later share or
 * save. Sharing hands the bitmap to the two callbacks the caller passes in. Saving writes it to
 * the album through SaveFileUtils. Copy puts weChatExtension on the clipboard.
 */
package com.zx.ymy.dialog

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
import com.zx.ymy.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 特产海报分享弹框
 */
open class SpecialtyPosterDialog(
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
) : FullScreenPopupView(context),
    View.OnClickListener {
    /**
     * Snapshot of the poster, created lazily by the first share or save and then reused as is, so
     * what it holds is whatever the views showed at that first capture.
     */
    private var bitmap: Bitmap? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextWX -> {
                if (null == bitmap) {
                    val mRelativeLayout = findViewById<RelativeLayout>(R.id.mRelativeLayout)
                    // ARGB_8888 keeps full colour and alpha, four bytes per pixel of the poster's
                    // laid-out size.
                    bitmap = mRelativeLayout.drawToBitmap(Bitmap.Config.ARGB_8888)
                }
                // The non-null assertion holds because the branch above has just assigned the
                // bitmap if it was missing.
                shareWx(bitmap!!)
            }
            com.zx.zsh.R.id.mTextWXFriends -> {
                if (null == bitmap) {
                    val mRelativeLayout = findViewById<RelativeLayout>(R.id.mRelativeLayout)
                    bitmap = mRelativeLayout.drawToBitmap(Bitmap.Config.ARGB_8888)
                }
                shareWXFriend(bitmap!!)
            }
            com.zx.zsh.R.id.mTextSave -> {
                this.save()
            }
            com.zx.zsh.R.id.mTextCancel -> {
                dismiss()
            }
            com.zx.zsh.R.id.mTextCopy ->{
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The label is only the clip's description; the pasted content is the promotion
                // text alone.
                val clip = ClipData.newPlainText("Label", "${weChatExtension}")
                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(clip)
                // The success message appears only when the popup's context is a BaseActivity; in
                // any other context the copy still happens, without feedback.
                if (context is BaseActivity)
                    (context as BaseActivity).showSuccess("推广语复制成功!")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        val mTextWX = findViewById<TextView>(R.id.mTextWX)
        mTextWX.setOnClickListener(this)
        val mTextWXFriends = findViewById<TextView>(R.id.mTextWXFriends)
        mTextWXFriends.setOnClickListener(this)
        val mTextSave = findViewById<TextView>(R.id.mTextSave)
        mTextSave.setOnClickListener(this)
        val mTextCancel = findViewById<TextView>(R.id.mTextCancel)
        mTextCancel.setOnClickListener(this)
        val mTextCopy = findViewById<TextView>(R.id.mTextCopy)
        mTextCopy.setOnClickListener(this)
        // The placeholder shows in the circular avatar view until the avatar image has loaded.
        Glide.with(context).load(avatar)
            .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
            .into(findViewById<CircleImageView>(R.id.mCircleImage))
        val mTextName = findViewById<TextView>(R.id.mTextName)
        mTextName.text = name
        val mTextTitle = findViewById<TextView>(R.id.mTextTitle)
        mTextTitle.text = title
        val mTextContent = findViewById<TextView>(R.id.mTextContent)
        mTextContent.text = description
        val mTextPrice = findViewById<TextView>(R.id.mTextPrice)
        // The price goes through a string template after the yuan sign: "12.50" shows as "￥12.50",
        // and a null price would show as "￥null".
        mTextPrice.text = "￥${price}"

        // The cover is centre-cropped first and then given 5dp rounded corners converted to
        // pixels, for example 15px on a 3x density screen.
        Glide
            .with(context)
            .load(coverImage)
            .apply(RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(5f)))
                .placeholder(R.mipmap.default_img))
            .into(findViewById<ImageView>(R.id.mImagePicture))

        Glide.with(context)
            .load(wxMiniUrl)
            .apply(
            RequestOptions()
                .placeholder(R.mipmap.default_img))
            .into(findViewById<ImageView>(R.id.mImageQRCode))
    }

    private fun save() {
        // A millisecond timestamp gives each save its own file name, so repeated saves add new
        // images rather than overwriting.
        val fileName = System.currentTimeMillis().toString()
        if (null == bitmap) {
            val mRelativeLayout = findViewById<RelativeLayout>(R.id.mRelativeLayout)
            bitmap = mRelativeLayout.drawToBitmap(Bitmap.Config.ARGB_8888)
        }
        // The boolean result picks which of the two toasts the user sees.
        val r = SaveFileUtils.addPictureToAlbum(context, bitmap, "$fileName.png")
        if (r) {
            Toast.makeText(
                context,
                "海报已保存到DCIM/ZHANGSHANGHUI",
                Toast.LENGTH_LONG
            ).show()
        } else {
            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The popup base class inflates this layout, so the views looked up in onCreate and onClick
     * come from it.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_specialty_poster
    }

}
