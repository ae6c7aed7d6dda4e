/*
 * Binds a TravelData card: a center-cropped cover with 4 dp rounded corners, the author's name and
 * avatar, then the title, destination, vote count and content. The text fields pass through
 * MyUtils.NoEmptyString before they are shown.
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
import com.zx.ymy.entity.TravelData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class StoreTravelAdapter(layoutResId: Int) : BaseQuickAdapter<TravelData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TravelData?) {
        if (helper != null && item != null) {
            Glide.with(mContext)
                .load(item.cover_image)
                .apply(
                    RequestOptions().transforms(
                        CenterCrop(),
                        RoundedCorners(SizeUtils.dp2px(4f))
                    )
                        .placeholder(R.drawable.shape_e1e1e1_radius4)
                )
                .into(helper.getView<ImageView>(R.id.mImagePicture))

            // The author name and avatar are set only when an author is present; otherwise this
            // call does not touch those two views.
            val author = item.author
            if (author != null) {
                helper.setText(R.id.mTextName, MyUtils.NoEmptyString(author.nickname))

                Glide.with(mContext)
                    .load(author.avatar)
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.ic_circle)
                    )
                    .into(helper.getView<ImageView>(R.id.mCircleImage))
            }

            // mTextIn is shown only for a non-empty destination, so a null or "" destination hides
            // it while mTextAddress still gets the NoEmptyString result; votes_count is formatted
            // through a string template.
            helper.setText(R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
                .setText(R.id.mTextAddress, MyUtils.NoEmptyString(item.destination))
                .setText(R.id.mTextPraiseNum, "${item.votes_count}")
                .setText(R.id.mTextContent, MyUtils.NoEmptyString(item.content_trans))
                .setVisible(R.id.mTextIn, !item.destination.isNullOrEmpty())
        }
    }
}
