/*
 * Binds each CollectData from the favorites list into a row. It shows the same title, date,
 * counts, destination and cover as the own-notes list, and adds the author's nickname and avatar.
 * convert registers the same five child clicks (delete, title, praise, collect, comment) for the
 * host's child-click handler. The collect icon is fixed to the collected state. The cover gets
 * CenterCrop and top-corner rounding.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.CollectData
import com.zx.ymy.util.RoundedCornersTransformation
import com.zx.zsh.R
import android.graphics.Bitmap

class MyTravelNotesCollectAdapter(layoutResId: Int) : BaseQuickAdapter<CollectData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: CollectData?) {
        if (item != null) {
            helper?.setText(R.id.mTextTitle, item.title)
            // Shows only the text before the first space of created_at; without a space, the whole
            // string is shown.
            helper?.setText(R.id.mTextDate, item.created_at.split(" ")[0])
            helper?.setText(R.id.mTextPraise, item.votes_count.toString())
            helper?.setText(R.id.mTextCollect, item.favorites_count.toString())
            helper?.setText(R.id.mTextComment, item.comments_count.toString())
            helper?.setText(R.id.mTextAddress, item.destination)
            helper?.addOnClickListener(com.zx.ymy.R.id.mTextDelete)
            helper?.addOnClickListener(R.id.mTextTitle)
            helper?.addOnClickListener(com.zx.ymy.R.id.mLinearPraise)
            helper?.addOnClickListener(R.id.mLinearCollect)
            helper?.addOnClickListener(R.id.mLinearComment)
            // When author is null, neither the nickname nor the avatar is set for this row.
            item.author?.also {
                helper?.setText(com.zx.ymy.R.id.mTextAuthor, it.nickname)
                helper?.getView<ImageView>(R.id.mCircleImage)?.also { image ->
                    Glide.with(mContext).load(it.avatar).apply(RequestOptions().placeholder(com.zx.ymy.R.mipmap.ic_circle)).into(image)
                }
            }
            // Only voted == 1 shows the praised icon.
            if (item.voted == 1) {
                helper?.setImageResource(R.id.mImagePraise, com.zx.ymy.R.mipmap.question_praised)
            } else {
                helper?.setImageResource(R.id.mImagePraise, com.zx.ymy.R.mipmap.question_praise)
            }
            // Every row shows the collected icon, whatever the item's favorited value is.
            helper?.setImageResource(R.id.mImageCollect, com.zx.ymy.R.mipmap.travel_notes_collected)
            helper?.getView<ImageView>(com.zx.ymy.R.id.mImageTravel)?.also {
                val trans1 = RoundedCornersTransformation(SizeUtils.dp2px(4f), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)
                val trans2 = RoundedCornersTransformation(SizeUtils.dp2px(4f), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
                val multi = MultiTransformation<Bitmap>(CenterCrop(), trans1, trans2)
                Glide.with(mContext)
                        .load(item.cover_image)
                        .apply(RequestOptions.bitmapTransform(multi).placeholder(com.zx.ymy.R.drawable.shape_e1e1e1_top_left_right_radius4))
                        .into(it)
                // isEmpty is called on destination without a null check; an empty destination sets
                // the address view to GONE.
                if (item.destination.isEmpty()) {
                    helper.setGone(R.id.mTextAddress, false)
                } else {
                    helper.setGone(R.id.mTextAddress, true)
                }
            }
        }
    }
}
