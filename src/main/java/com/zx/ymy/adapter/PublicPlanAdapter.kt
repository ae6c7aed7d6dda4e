/*
 * Shows PlanData items as rows with a rounded, center-cropped cover over the default image. The
 * title, day count, tip text and price formatted by MyUtils.doubleTrans fill the rest of the row.
 * Binding is skipped when either the holder or the item is null.
 */
package com.zx.ymy.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.PlanData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class PublicPlanAdapter(layoutResId: Int) : BaseQuickAdapter<PlanData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: PlanData?) {
          if (helper != null && item != null) {
            val view = helper.getView<ImageView>(R.id.mImagePicture)

            Glide.with(mContext).load(item.cover_image).apply(RequestOptions().transforms(
                    CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F)))
                    .placeholder(R.mipmap.default_img)).into(view)
            helper?.setText(R.id.mTextPlanTitle, item.title)
            ?.setText(R.id.mTextDays, item.last_days.toString() + "天")
            ?.setText(R.id.mTextContent, item.tip_info)
            ?.setText(R.id.mTextPrice, MyUtils.doubleTrans(item.price))
        }
    }
}
