/*
 * Binds vote entrants: nickname, rank text and a medal for ranks 1 to 3, the vote button state
 * from is_vote, the vote total, the avatar and a play icon for short videos. The cover image takes
 * its height from an h= query parameter in its URL. The vote button is a child click, so the host
 * handles voting and then rebinds with the updated is_vote and heat.
 */
package com.zx.ymy.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.VoteMemberDetail
import com.zx.ymy.util.RoundedCornersTransformation

class VoteAdapter(layoutResId: Int) : BaseQuickAdapter<VoteMemberDetail, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: VoteMemberDetail?) {
        if (item == null) return
        // Rank text appears only when sort is above 0, so sort 5 gives 第5名 and sort 0 leaves it
        // blank.
        helper?.setText(R.id.mTextNameType, item.user?.nickname)
            ?.setText(R.id.mTextCollectNum, if(item.sort>0)"第${item.sort}名" else "")

        // Medals are set as the view background for sort 1, 2 or 3; every other sort hides the
        // ranking image.
        when (item.sort) {
            in 1..3 -> {
                helper?.setVisible(R.id.mImageRanking, true)
                val view: ImageView? = helper?.getView(R.id.mImageRanking)
                if (item.sort == 1) {
                    view?.setBackgroundResource(R.mipmap.gold_icon)
                } else if (item.sort == 2) {
                    view?.setBackgroundResource(R.mipmap.silver)
                } else if (item.sort == 3) {
                    view?.setBackgroundResource(R.mipmap.bronze)
                }

            }
            else -> {
                helper?.setVisible(R.id.mImageRanking, false)
            }
        }
        val tvView: TextView? = helper?.getView(R.id.mTextVoteBtn)
        // is_vote 1 disables the button and shows the voted label on a grey shape. Any other value
        // re-enables it, which matters because a recycled holder may still be disabled.
        if (item.is_vote == 1) {
            tvView?.setText(R.string.voted)
            tvView?.setBackgroundResource(R.drawable.shape_bebebe_bottom_left_right_raidus5)
            tvView?.isEnabled = false
        } else {
            tvView?.isEnabled = true
            tvView?.setText(R.string.votedonging)
            tvView?.setBackgroundResource(R.drawable.shape_61d8ff_bottom_left_right_raidus5)
        }
        val view: ImageView? = helper?.getView(R.id.mCircleImage)
        val textView: TextView? = helper?.getView(R.id.mTextVoteNum)
        textView?.setText("累计：${item.heat}票")
        if (view != null) {
            Glide.with(mContext).load(item.user?.avatar)
                .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                .into(view)
        }

        // Any type other than these two leaves the play icon as the recycled row last had it.
        if (item.type == "short-video") {
            helper?.setVisible(R.id.mImagePlayer, true)
        } else if (item.type == "travel") {
            helper?.setVisible(R.id.mImagePlayer, false)
        }

        helper?.addOnClickListener(R.id.mTextVoteBtn)
        val mImage: ImageView? = helper?.getView(R.id.mImageHomePicture)
        // Cover height in pixels used when the URL has no usable h= parameter.
        var mHeight = 300
        if (item.participate != null && item.participate?.cover_image != null) {
            // Only a URL that splits into exactly two parts on ? is read. Each &-separated pair
            // that starts with h= sets the height, clamped to 300..700. For example h=912.5 gives
            // 912, then 700, and h=120 gives 300.
            val split = (item.participate?.cover_image!!.split("?")).orEmpty()
            if (split.size==2) {
                    split[1].split("&")?.forEach {
                        if (it.startsWith("h=")){
                            mHeight= it.replace("h=","").toFloat().toInt()
                            if (mHeight>700){
                                mHeight=700
                            }else if(mHeight<300){
                                mHeight=300
                            }
                        }
                    }
            }
        }
        if (mImage != null) {
            val layoutParams = mImage.layoutParams as ViewGroup.LayoutParams
            // The height is applied directly as pixels, not converted from dp, and a width of -1
            // is MATCH_PARENT.
            layoutParams.height =mHeight.toInt()
            layoutParams.width = -1
            mImage.layoutParams = layoutParams
            val cornersTransformation =
                RoundedCornersTransformation(SizeUtils.dp2px(4F), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)
            val cornersTransformation1 =
                RoundedCornersTransformation(SizeUtils.dp2px(4F), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
            // The cover is center-cropped first and then rounded at the top corners by 4dp,
            // matching the placeholder's top-rounded shape.
            val multi = MultiTransformation(CenterCrop(), cornersTransformation, cornersTransformation1)
            Glide.with(mContext)
                .load(item.participate?.cover_image)
                .apply (RequestOptions.bitmapTransform(multi).placeholder(R.drawable.shape_e1e1e1_top_left_right_radius4))
                .into(mImage)
        }

    }
}
