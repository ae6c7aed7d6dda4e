/*
 * Binds each HomeData item into a list cell that shows the author's name and avatar, the title,
 * the favourites count, a play icon, and a cover image whose height is taken from the cover URL.
 * The author fields are set only when the author is present. The query string of the cover URL is
 * then scanned for an h= pair to pick a pixel height between 300 and 700. That height goes into
 * the image view's layout params before Glide loads the cover with a center crop and rounded top
 * corners.
 */
package com.zx.ymy.adapter

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.HomeData
import com.zx.ymy.util.RoundedCornersTransformation

import kotlin.TypeCastException

class ShortVideoAdapter(layoutResId: Int) : BaseQuickAdapter<HomeData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: HomeData?) {

        if (helper != null && item != null) {

            // When author is null, the name and avatar views are not written at all and keep
            // whatever they showed before.
            item.author?.let {
                val authorData = it
                helper.setText(R.id.mTextNameType, authorData.nickname)
                //头像
                val imageview = helper.getView(com.zx.zsh.R.id.mCircleImage) as ImageView?
                if (imageview != null) {

                    Glide.with(mContext).load(authorData.avatar).apply(RequestOptions().placeholder(R.mipmap.ic_circle)).into(imageview)

                }

            }
            helper.setText(com.zx.zsh.R.id.mTextTitle, item.title)

            helper.setText(R.id.mTextCollectNum, item.favorites_count.toString())

            // The play icon is shown for every item, whatever the item holds.
            helper.setVisible(R.id.mImagePlayer, true)


            val imageview = helper.getView(R.id.mImageHomePicture) as ImageView?

            // 图片高度取自封面地址中的 h= 参数，限制在 300~700 之间
            var mHeight = 300
            // The height stays at 300 when cover_image is null, when it has no '?', or when it has
            // more than one '?', because only a split into exactly two parts reaches the pair
            // scan.
            if (item.cover_image != null) {

                val split = item.cover_image!!.split("?")
                if (split.size == 2) {

                    // The part after '?' is split on '&' into key=value pairs. For example,
                    // "w=400&h=900" gives the pairs "w=400" and "h=900".
                    val split1 = split[1].split("&")
                    if (split1 != null) {
                        for (item in split1) {
                            if (item.startsWith("h=")) {
                                // Any pair starting with "h=" is used, so "h=512.0" gives 512, and a
                                // later match overrides an earlier one. A value that is not a
                                // number is ignored.
                                mHeight = item.substring(2).toFloatOrNull()?.toInt() ?: mHeight
                                // Worked values for the clamp: "h=900" gives 900, which becomes
                                // 700; "h=120" gives 120, which becomes 300; "h=512" stays 512.
                                if (mHeight > 700) {
                                    mHeight = 700
                                } else if (mHeight < 300) {
                                    mHeight = 300
                                }
                            }

                        }
                    }


                }

            }


            //设置宽高
            val layoutParams = imageview?.getLayoutParams()
                    ?: throw TypeCastException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            // The height is in pixels and the width stretches to the parent. The params are
            // applied before the Glide load, so the placeholder is drawn at the same height as the
            // final cover.
            layoutParams.height = mHeight
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            if (imageview != null) {
                imageview.setLayoutParams(layoutParams)
            }


            if (imageview != null) {

                // The 4dp radius is converted to pixels. Only the top-left and top-right corners
                // are rounded, so the bottom edge stays square. CenterCrop comes first in the
                // MultiTransformation, so the corners are cut from the already cropped bitmap.
                val transformation1 = RoundedCornersTransformation(SizeUtils.dp2px(4f), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                val transformation2 = RoundedCornersTransformation(SizeUtils.dp2px(4f), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                val multiTransformation = MultiTransformation<Bitmap>(CenterCrop(), transformation1, transformation2);

                Glide.with(mContext).load(item.cover_image)
                        .apply(RequestOptions.bitmapTransform(multiTransformation).placeholder(R.drawable.shape_e1e1e1_top_left_right_radius4))
                        .into(imageview)
            }


        }


    }
}
