/*
 * Shows a full-screen poster built from values passed to the constructor. Glide loads the avatar,
 * the cover image and the wxMiniUrl image into their views, and the text values are set directly.
 * A long press on the content layout asks for confirmation, then draws that layout to a bitmap,
 * saves it through SaveFileUtils and reports the result with a toast. When DataStoreUtil holds no
 * long-press hint flag, a hint popup is shown once and the flag is then stored.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.core.view.drawToBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.FullScreenPopupView
import com.zx.ymy.R
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.SaveFileUtils
import kotlinx.android.synthetic.main.dialog_res_poster.view.*

class ResPosterDialog(
    context: Context,
    var avatar: String?,
    var name: String?,
    var title: String?,
    var destinationRemark: String?,
    var unit: String?,
    var price: String?,
    var coverImage: String?,
    var wxMiniUrl: String,
    var priceName: String?
) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_res_poster
    }

    override fun onCreate() {
        super.onCreate()

        // The placeholder shows until the avatar loads, and it stays if the load fails.
        Glide.with(context)
            .load(avatar)
            .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
            .into(this.mCircleImage)

        this.mTextName.text = name

        this.mTextTitle.text = title

        this.mTextDescription.text = destinationRemark

        this.mTextUnit.text = unit

        this.mTextPriceName.text = "${priceName}:￥"

        this.mTextPrice.text = price.toString()

        Glide.with(context)
            .load(coverImage)
            .apply(RequestOptions().placeholder(R.mipmap.default_img))
            .into(this.mImagePicture)

        // wxMiniUrl is loaded as an image into the QR code view, the same way as the cover.
        Glide.with(context)
            .load(wxMiniUrl)
            .apply(RequestOptions().placeholder(R.mipmap.default_img))
            .into(this.mImageQRCode)

        this.mLinearContent.setOnLongClickListener {
            XPopup.Builder(context)
                .asCustom(CenterSureDialog(context, "确定保存海报到本地？", "", "")
                    .callBack {
                        // The bitmap is drawn when the user confirms, so it holds whatever images
                        // have loaded by then. The millisecond timestamp gives each save a new
                        // file name.
                        val result =
                            SaveFileUtils.addPictureToAlbum(
                                context,
                                this.mLinearContent.drawToBitmap(Bitmap.Config.ARGB_8888),
                                "${System.currentTimeMillis()}.png"
                            )
                        if (result) {
                            Toast.makeText(context, "海报已保存到DCIM/ZHANGSHANGHUI", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show()
                        }
                    }
                ).show()
            // Returning false reports the long press as not consumed.
            false
        }

        // The flag is saved as soon as the hint is shown, not when the user closes it, so the hint
        // appears at most once per stored state.
        if (!DataStoreUtil.getHintLongDown()) {
            XPopup.Builder(context)
                .asCustom(CenterKnowDialog(context, "长按图片可保存到本地"))
                .show()
            DataStoreUtil.saveHintLongDown(true)
        }
    }

}
