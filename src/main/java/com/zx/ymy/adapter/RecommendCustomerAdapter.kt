/*
 * Binds one recommended custom-travel entry per row: a rounded, center-cropped picture, the
 * served-people count, the specialty text and a display name. The name prefers truename and falls
 * back to nickname passed through MyUtils.NoEmptyString.
 */
package com.zx.ymy.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.RecommendTGData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * 推荐定制游
 */
class RecommendCustomerAdapter(layoutResId: Int) : BaseQuickAdapter<RecommendTGData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: RecommendTGData?) {
        if (item != null) {
            val view = helper?.getView<ImageView>(R.id.mImagePicture)
            // Rounded corners are 4dp converted to pixels. An item with id -1 gets a white
            // placeholder instead of the default image.
            Glide.with(mContext)
                    .load(item.avatar)
                    .apply(RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                            .placeholder(if (item.id == -1) R.color.white else R.mipmap.default_img))
                    .into(view!!)
            // A null or empty goodat_type_zh shows a fixed fallback text after the specialty label
            // instead of a blank.
            helper?.setText(R.id.mTextServiceNum, "服务" + item.service_people + "人")
                    ?.setText(R.id.mTextContent, "擅长：${if (item.goodat_type_zh.isNullOrEmpty()) "未设置" else item.goodat_type_zh}")

                    if(!TextUtils.isEmpty(item.truename)){
                        helper?.setText(R.id.mTextName, item.truename)
                    }else{
                        helper?.setText(R.id.mTextName, MyUtils.NoEmptyString(item.nickname))
                    }

        }

    }
}
