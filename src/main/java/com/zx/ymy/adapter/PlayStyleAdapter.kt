/*
 * Shows BoutiquesData items in a plain quick-adapter list. Each row loads the cover image
 * center-cropped with 4dp rounded corners over a grey placeholder. It then sets the title and the
 * price as formatted by MyUtils.doubleTrans.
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
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class PlayStyleAdapter(layoutResId: Int) : BaseQuickAdapter<BoutiquesData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: BoutiquesData?) {
        if (item != null) {
            val imageView: ImageView? = helper?.getView<ImageView>(R.id.mImagePicture)
            Glide.with(mContext).load(item.cover_image).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f))).placeholder(R.drawable.shape_e1e1e1_radius4)).into(imageView!!)
            // The safe calls mean a null holder sets no text.
            helper?.setText(R.id.mTextTitle, item.title)?.setText(R.id.mTextPrice, MyUtils.doubleTrans(item.price))
        }
    }
}
