/*
 * Binds one row per CustomerData: display name, profile, service area, guide years, gender icon,
 * rating, an avatar loaded by Glide and a line of hashtag-style feature tags. Views for empty
 * fields are hidden, some as GONE so they drop their space and others as INVISIBLE so they keep
 * it.
 */
package com.zx.ymy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.CustomerData
import com.zx.ymy.util.MyUtils

class CustomerAdapter(
    layoutResId: Int
) : BaseQuickAdapter<CustomerData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: CustomerData?) {
        if (helper == null || item == null) {
            return
        }
        // The nickname is used unless it is null or empty, in which case the username is used.
        // setGone keeps the service area and sex icon VISIBLE only when there is data, otherwise
        // GONE. setVisible leaves an INVISIBLE gap when there are no years. A sex of 1 or 2 picks
        // the male or female icon; any other value is hidden. A rating with no dot gets ".0", so
        // "4" becomes "4.0" and "4.5" is unchanged.
        helper.setText(com.zx.zsh.R.id.mTextName, if (item.nickname.isNullOrEmpty()) item.username else item.nickname)
            .setText(R.id.mTextOpenWord, MyUtils.NoEmptyString(item.profile))
            .setText(com.zx.zsh.R.id.mTextGoodAt, MyUtils.NoEmptyString(item.service_area))
            .setText(R.id.mTextServiceYear, MyUtils.NoEmptyString(item.guide_years_zh))
            .setGone(com.zx.zsh.R.id.mTextGoodAt, !item.service_area.isNullOrEmpty())
            .setVisible(R.id.mTextServiceYear, !item.guide_years_zh.isNullOrEmpty())
            .setImageResource(com.zx.zsh.R.id.mImageSex, if (item.sex == 1) R.mipmap.male else if (item.sex == 2) R.mipmap.female else R.mipmap.views_white)
            .setGone(com.zx.zsh.R.id.mImageSex, item.sex == 1 || item.sex == 2)
            .setText(R.id.mTextScore, if (!item.rating.contains(".")) item.rating + ".0" else item.rating)
        val imageView = helper.getView<ImageView>(com.zx.zsh.R.id.mImagePicture)
        // CenterCrop runs before RoundedCorners, so the 4dp corners, converted to pixels, are cut
        // from the cropped bitmap.
        val requestOptions = RequestOptions().placeholder(R.mipmap.default_img).transforms(
            CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F))
        )
        Glide.with(mContext).load(item.avatar).apply(requestOptions).into(imageView)
        val textTag = helper.getView<TextView>(com.zx.zsh.R.id.mTextTag)
        val tagList = item.service_feature_tag
        // INVISIBLE rather than GONE keeps the tag line's space when there are no tags.
        if (tagList.isNullOrEmpty()) {
            textTag.visibility = View.INVISIBLE
        } else {
            textTag.visibility = View.VISIBLE
            var tag = ""
            // Each tag becomes "#tag#" plus two spaces, so ["a","b"] gives "#a#  #b#  " with
            // trailing spaces.
            tagList.forEach {
                tag += "#$it#  "
            }
            textTag.text = tag
        }
    }
}
