/*
 * Binds one HomeData feed card. It sets the title, favourite count and author name and avatar,
 * shows or hides a play icon by type, and sizes the cover image by a height read from the cover
 * URL's query string. Height and width are written into the image's layout params before Glide
 * starts loading, so the card takes its size right away rather than from the loaded bitmap. The
 * cover is centre-cropped with only its two top corners rounded.
 */
package com.zx.ymy.adapter

import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.HomeData
import com.zx.ymy.util.RoundedCornersTransformation
import com.zx.zsh.R

class HomeAdapter(layoutResId: Int) : BaseQuickAdapter<HomeData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: HomeData?) {
        item?.let {
            // favorites_count is shown through toString, so a zero count reads "0".
            helper?.setText(R.id.mTextTitle,it.title)?.setText(com.zx.ymy.R.id.mTextCollectNum,it.favorites_count.toString())
            val mCircleImage=helper?.getView<ImageView>(R.id.mCircleImage)
            val author= it.author
            // Inside this block `it` is the author. A null author skips the block, so the name and
            // avatar keep what the recycled row last showed.
            author?.let {
                helper?.setText(com.zx.ymy.R.id.mTextNameType,it.nickname)
                if (mCircleImage!=null) {
                    Glide.with(mContext)
                        .load(it.avatar)
                        .apply(RequestOptions().placeholder(com.zx.ymy.R.mipmap.ic_circle))
                        .into(mCircleImage)
                }
            }
            // type values other than "short-video" and "travel" leave mImagePlayer visible or
            // hidden as the recycled row had it.
            if (item.type=="short-video"){
                helper?.setVisible(com.zx.ymy.R.id.mImagePlayer,true)
            }else  if(item.type=="travel"){
                helper?.setVisible(com.zx.ymy.R.id.mImagePlayer,false)
            }
            val mImageHomePicture = helper?.getView<ImageView>(com.zx.ymy.R.id.mImageHomePicture)
            // image height comes from the "h=" query parameter, clamped to 300..700
            var img_h=300
            // For a cover string ending in "?w=400&h=550", the split on "?" gives two parts and
            // the split on "&" gives "w=400" and "h=550", so img_h becomes 550. A cover with no
            // "?", or with more than one, keeps the default 300.
            it.cover_image?.let {
                var split=it.split("?")
                if (split.size==2){
                    var imgList=split[1].split("&")
                    imgList?.forEach {

                        // Any parameter starting with "h=" is parsed, and the last one wins. A
                        // non-numeric value keeps the current height. "h=850.5" gives 850, which is
                        // then clamped to 700.
                        if (it.startsWith("h=")){
                            img_h=it.removePrefix("h=").toFloatOrNull()?.toInt() ?: img_h
                            if(img_h>700){
                                img_h=700
                            }else if (img_h<300){
                                img_h=300
                            }
                        }

                    }
                }
            }
            // img_h is applied directly as pixels, not converted from dp. The width is forced to
            // MATCH_PARENT, so only the height varies between cards.
            var layoutParams = mImageHomePicture?.layoutParams as ViewGroup.LayoutParams
            layoutParams.height = img_h
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            mImageHomePicture?.setLayoutParams(layoutParams)
            if (mImageHomePicture!=null) {
                // Radius is 4dp converted to pixels with zero margin, and the bottom corners stay
                // square. MultiTransformation runs CenterCrop first, so the rounding cuts the
                // already-cropped bitmap.
                val leftTop = RoundedCornersTransformation(SizeUtils.dp2px(4f), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)
                val rightTop = RoundedCornersTransformation(SizeUtils.dp2px(4f), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
                Glide.with(mContext)
                    .load(it.cover_image)
                    .apply(
                            RequestOptions.bitmapTransform(
                                    MultiTransformation(
                                            CenterCrop(),
                                            leftTop,
                                            rightTop
                                    )
                            )
                                    .placeholder(com.zx.ymy.R.drawable.shape_e1e1e1_top_left_right_radius4)
                    )
                    .into(mImageHomePicture)
            }
        }
    }

}
