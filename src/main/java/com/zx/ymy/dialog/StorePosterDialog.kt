/*
 * Shows a full-screen store poster for a contact person, filling an avatar, a mini-program QR
 * code, gender icon, role, company, name, a bold-labelled self-introduction and service tags.
 * Images load through Glide with placeholders, and the text fields are set directly from the
 * constructor values in onCreate. A long press on the poster group asks for confirmation and then
 * saves that view as a PNG to the album, reporting success or failure with a toast. A persisted
 * flag makes the long-press hint appear only until it has been shown once.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.drawToBitmap

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.FullScreenPopupView
import com.zx.ymy.R
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.RoundedCornersTransformation
import com.zx.ymy.util.SaveFileUtils
import com.zx.ymy.widget.SmartFlexboxLayout

/**
 * 门店海报弹窗
 */
class StorePosterDialog(
    context: Context,
    //联络人工作
    var roleZh: String?,
    //关联公司
    var affiliationCompany: String?,
    //图片
    var avatar: String?,
    //联络人名字
    var name: String?,
    //性别（1-男，2-女）
    var sex: Int,
    //联络人介绍
    var info: String?,
    //小程序二维码
    var wxMiniUrl: String?,
    //服务标签
    var serviceFeatureTag: ArrayList<String>? = arrayListOf()
) : FullScreenPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        val layoutParams = findViewById<ImageView>(R.id.mImagePicture).layoutParams
        // Height is the screen width minus 70dp; for example, a 1080 px screen at 3x density gives
        // 1080 − 2 × 105 = 870 px.
        layoutParams.height = ScreenUtils.getScreenWidth() - 2 * SizeUtils.dp2px(35f)
        findViewById<ImageView>(R.id.mImagePicture).layoutParams = layoutParams
        val radius = SizeUtils.dp2px(4f)

        // Only the top-left and top-right corners are rounded, with a 4dp radius and no margin;
        // the bottom corners stay square.
        val transformation1 = RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP_LEFT)
        val transformation2 = RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
        // MultiTransformation runs CenterCrop before the two corner roundings, so the corners are
        // cut from the already cropped image.
        Glide.with(this)
            .load(avatar)
            .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), transformation1, transformation2))
                .placeholder(R.drawable.shape_e1e1e1_top_left_right_radius4))
            .into(findViewById<ImageView>(R.id.mImagePicture))
        Glide.with(context)
            .load(wxMiniUrl)
            .apply(RequestOptions().placeholder(R.mipmap.default_img))
            .into(findViewById<ImageView>(R.id.mImageQRCode))
        // A value of 1 shows the male icon and 2 the female icon; any other value hides the icon
        // and frees its space with GONE.
        when (sex) {
            1 -> findViewById<ImageView>(R.id.mImageSex).setImageResource(R.mipmap.male)
            2 -> findViewById<ImageView>(R.id.mImageSex).setImageResource(R.mipmap.female)
            else -> findViewById<ImageView>(R.id.mImageSex).visibility = View.GONE
        }
        findViewById<TextView>(R.id.mTextRole).text = MyUtils.NoEmptyString(roleZh)
        findViewById<TextView>(R.id.mTextAffiliation).text = MyUtils.NoEmptyString(affiliationCompany)
        findViewById<TextView>(R.id.mTextName).text = name
        // Builds two spans in one text: a bold 13sp label in the fixed colour, followed by the
        // introduction appended as plain text.
        SpanUtils.with(findViewById(R.id.mTextInfo))
            .append("自我介绍：")
            .setFontSize(SizeUtils.sp2px(13f))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color28282c))
            .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            .append(info.toString())
            .create()
        findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayout).setData(context, R.layout.item_service_tag, serviceFeatureTag)
        // The long-press target is the same view group that is later rendered to the bitmap, so
        // the saved image is exactly that group.
        findViewById<LinearLayout>(R.id.mViewLineGroup).setOnLongClickListener {
            XPopup.Builder(context)
                .asCustom(CenterSureDialog(context, "确定保存海报到本地？", "", "")
                    .callBack {
                        // Runs only after the user confirms; drawToBitmap needs the group to be
                        // laid out, and the millisecond timestamp gives each save a separate file
                        // name.
                        val state = SaveFileUtils.addPictureToAlbum(context, findViewById<LinearLayout>(R.id.mViewLineGroup).drawToBitmap(Bitmap.Config.ARGB_8888), System.currentTimeMillis().toString() + ".png")
                        if (state) {
                            Toast.makeText(context, "海报已保存到DCIM/ZHANGSHANGHUI", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show()
                        }
                    })
                .show()
            return@setOnLongClickListener false
        }
        // Shows the hint only when the stored flag is false, then stores true so later openings
        // skip it.
        if (!DataStoreUtil.getHintLongDown()) {
            XPopup.Builder(context)
                .asCustom(CenterKnowDialog(context, "长按图片可保存到本地"))
                .show()
            DataStoreUtil.saveHintLongDown(true)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_store_poster
    }
}
