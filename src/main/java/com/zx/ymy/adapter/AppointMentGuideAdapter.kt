/*
 * Binds a guide card for appointment lists: a rounded avatar loaded by Glide, a name, a sex icon,
 * several tag groups, the service count, price and a star rating. Each tag group's container is
 * shown only when its text is present, while the text itself still goes through
 * MyUtils.NoEmptyString. The rating string drives both the score label and the RatingBar, and both
 * fall back to zero when it is absent.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import android.widget.RatingBar
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.ApponitmentGuideData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class AppointMentGuideAdapter(layoutResId: Int) : BaseQuickAdapter<ApponitmentGuideData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: ApponitmentGuideData?) {
        item?.let {
            val pictureView = helper?.getView<ImageView>(R.id.mImagePicture)
            if (pictureView != null) {
                // The avatar is center-cropped, then its corners are rounded by 4dp converted to
                // pixels, and a placeholder shape is shown while it loads.
                Glide.with(mContext)
                        .load(it.avatar)
                        .apply(RequestOptions()
                                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                                .placeholder(R.drawable.shape_e1e1e1_radius4))
                        .into(pictureView)
            }
            // The real name is preferred; the nickname is used when the real name is null or
            // empty.
            if (it.truename.isNullOrEmpty()) {
                helper?.setText(R.id.mTextName, it.nickname)
            } else {
                helper?.setText(R.id.mTextName, it.truename)
            }
            val sex = it.sex
            // Sex 0 hides the icon, 1 shows the male icon and 2 shows the female icon; other
            // values leave the view untouched.
            if (sex == 0) {
                helper?.setGone(R.id.mImageSex, false)
            } else if (sex == 1) {
                helper?.setGone(R.id.mImageSex, true)
                        ?.setImageResource(R.id.mImageSex, R.mipmap.male)
            } else if (sex == 2) {
                helper?.setGone(R.id.mImageSex, true)
                        ?.setImageResource(R.id.mImageSex, R.mipmap.female)
            }
            if (it.service_area.isNullOrEmpty()) {
                helper?.setGone(R.id.mView1, false)
            } else {
                helper?.setGone(R.id.mView1, true)
            }
            if (it.guide_years_zh.isNullOrEmpty()) {
                helper?.setGone(R.id.mView2, false)
            } else {
                helper?.setGone(R.id.mView2, true)
            }
            val roleZh = it.role_zh
            val languageZh = it.language_zh
            // The third group holds both role and language, so it is hidden if either one is
            // missing.
            if (roleZh.isNullOrEmpty() || languageZh.isNullOrEmpty()) {
                helper?.setGone(R.id.mView3, false)
            } else {
                helper?.setGone(R.id.mView3, true)
            }
            helper?.setText(R.id.mTextPosition,MyUtils.NoEmptyString(it.service_area))
                    ?.setText(R.id.mTextYears,MyUtils.NoEmptyString(it.guide_years_zh))
                    ?.setText(R.id.mTextType,MyUtils.NoEmptyString(it.role_zh))
                    ?.setText(R.id.mTextLanguage,MyUtils.NoEmptyString(it.language_zh))
                    ?.setText(R.id.mTextServiceNum,it.service_people.toString())
                    ?.setText(R.id.mTextPrice, MyUtils.doubleTrans(it.price))
            val rn = helper?.getView<RatingBar>(R.id.mRatingBar)
            // A missing rating shows "0" and an empty bar. Otherwise the same string, for example
            // "4.5", is shown and parsed to 4.5 stars.
            if (it.rating.isNullOrEmpty()) {
                helper?.setText(R.id.mTextPoint, "0")
                rn?.rating = 0F
            } else {
                helper?.setText(R.id.mTextPoint, it.rating)
                rn?.rating = it.rating.toFloat()
            }

        }
    }
}
