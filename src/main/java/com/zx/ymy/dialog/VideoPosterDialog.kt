/*
 * Shows a full-screen poster popup built from the constructor's avatar, name, title, cover image
 * and code image, and lets the user share or save it. initView fills the layout once in onCreate,
 * and Glide loads the three images behind placeholders. The first share or save tap renders the
 * poster layout into a bitmap that is kept in a field. Every later share or save reuses that
 * bitmap, passing it to the matching callback or writing it to the album through SaveFileUtils.
 */
package com.zx.ymy.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.drawToBitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.impl.FullScreenPopupView
import com.zx.ymy.R
import com.zx.ymy.util.SaveFileUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 类描述 海报
 */
@SuppressLint("ViewConstructor")
class VideoPosterDialog(
    context: Context,
    var type: String, // 发起的类型   视频  课堂
    var avatar: String?, // 头像
    var name: String?, // 名称
    var title: String?, // 标题
    var coverImage: String?, // 封面图
    var wxMiniUrl: String, // 二维码图
    var shareWx: (Bitmap) -> Unit,
    var shareWXFriend: (Bitmap) -> Unit
) : FullScreenPopupView(context), View.OnClickListener {

    /**
     * Poster snapshot, null until the first share or save tap. Once set it is never redrawn, so
     * all later actions use the layout as it looked at that first tap.
     */
    private var bitmap: Bitmap? = null

    /**
     * Routes the four buttons registered in initView by view id; any other id matches no branch
     * and does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.zx.zsh.R.id.mTextWX -> {
                if (bitmap == null) {
                    val mRelativeLayout = findViewById<RelativeLayout>(R.id.mRelativeLayout)
                    // drawToBitmap needs the layout to have been measured and laid out, which
                    // holds once the popup is showing. ARGB_8888 keeps full colour and alpha.
                    bitmap = mRelativeLayout.drawToBitmap(Bitmap.Config.ARGB_8888)
                }
                // The non-null assertion holds because the branch above has just filled bitmap if
                // it was empty.
                shareWx?.invoke(bitmap!!)
            }
            com.zx.zsh.R.id.mTextWXFriends -> {
                if (bitmap == null) {
                    val mRelativeLayout = findViewById<RelativeLayout>(R.id.mRelativeLayout)
                    bitmap = mRelativeLayout.drawToBitmap(Bitmap.Config.ARGB_8888)
                }
                shareWXFriend?.invoke(bitmap!!)
            }
            com.zx.zsh.R.id.mTextSave -> {
                // save builds the same snapshot itself when no share has happened yet.
                save()
            }
            com.zx.zsh.R.id.mTextCancel -> {
                dismiss()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Views exist only after super.onCreate inflates getImplLayoutId, so initView must run
        // after it.
        initView()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_video_poster
    }

    private fun initView() {
        findViewById<TextView>(R.id.mTextWX).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextWXFriends).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextSave).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCancel).setOnClickListener(this)
        // Each image view shows its placeholder until its URL finishes loading.
        Glide.with(context)
            .load(avatar)
            .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
            .into(findViewById<CircleImageView>(R.id.mCircleImage))
        findViewById<TextView>(R.id.mTextName).text = name
        findViewById<TextView>(R.id.mTextTitle).text = title
        // type is inserted directly into the share line after the fixed prefix.
        findViewById<TextView>(R.id.mTextShareType).text = "给您分享了一个$type"
        Glide.with(context)
            .load(coverImage)
            .apply(RequestOptions().placeholder(R.mipmap.default_img))
            .into(findViewById<ImageView>(R.id.mImagePicture))
        Glide.with(context)
            .load(wxMiniUrl)
            .apply(RequestOptions().placeholder(R.mipmap.default_img))
            .into(findViewById<ImageView>(R.id.mImageQRCode))
    }

    private fun save() {
        // A millisecond timestamp is used as the file name, so saves made at different moments get
        // different names.
        val name = "${System.currentTimeMillis()}"
        if (bitmap == null) {
            val mRelativeLayout = findViewById<RelativeLayout>(R.id.mRelativeLayout)
            bitmap = mRelativeLayout.drawToBitmap(Bitmap.Config.ARGB_8888)
        }
        // The result is used as a success flag that picks which toast is shown.
        val picturePath = SaveFileUtils.addPictureToAlbum(context, bitmap, "${name}.png")
        if (picturePath) {
            Toast.makeText(context, "海报已保存到DCIM/ZHANGSHANGHUI", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show()
        }
    }

}
