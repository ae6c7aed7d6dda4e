/*
 * Binds each TravelData into a list row: the title with an edit icon after it, the date, the
 * praise, collect and comment counts, the destination, the cover image, and praise and collect
 * icons that depend on state. BaseQuickAdapter calls convert once per row. convert registers child
 * clicks on delete, title, praise, collect and comment, so the hosting screen's child-click
 * handler receives them. setTitleImage first sets plain text, then posts a rewrite that runs after
 * layout, because it measures the first rendered line. The cover is center-cropped, and only its
 * top corners are rounded.
 */
package com.zx.ymy.adapter

import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.TravelData
import com.zx.ymy.util.RoundedCornersTransformation
import com.zx.zsh.R

class MyTravelNotesAdapter(layoutResId: Int) : BaseQuickAdapter<TravelData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TravelData?) {
        if (item != null) {
            helper?.getView<TextView>(R.id.mTextTitle)?.also {
                setTitleImage(it, item.title)
            }
            // Keeps the text before the first space of created_at, for example the date part of a
            // "<date> <time>" value; a value without a space is shown whole.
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
            // Only voted == 1 shows the praised icon; any other value shows the unpraised one.
            if (item.voted == 1) {
                helper?.setImageResource(R.id.mImagePraise, com.zx.ymy.R.mipmap.question_praised)
            } else {
                helper?.setImageResource(R.id.mImagePraise, com.zx.ymy.R.mipmap.question_praise)
            }
            if (item.favorited == 1) {
                helper?.setImageResource(R.id.mImageCollect, com.zx.ymy.R.mipmap.travel_notes_collected)
            } else {
                helper?.setImageResource(R.id.mImageCollect, com.zx.ymy.R.mipmap.travel_notes_collect)
            }
            helper?.getView<ImageView>(com.zx.ymy.R.id.mImageTravel)?.also {
                val trans1 = RoundedCornersTransformation(SizeUtils.dp2px(4f), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)
                val trans2 = RoundedCornersTransformation(SizeUtils.dp2px(4f), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
                // CenterCrop runs first, so the two 4dp corner roundings apply to the
                // already-cropped bitmap; the placeholder shape has matching top radii.
                val multi = MultiTransformation<Bitmap>(CenterCrop(), trans1, trans2)
                Glide.with(mContext)
                        .load(item.cover_image)
                        .apply(RequestOptions.bitmapTransform(multi).placeholder(com.zx.ymy.R.drawable.shape_e1e1e1_top_left_right_radius4))
                        .into(it)
                // setGone(id, false) makes the view GONE, so an empty or null destination removes
                // the address line; this runs only when the cover ImageView exists in the layout.
                if (item.destination.isNullOrEmpty()) {
                    helper.setGone(R.id.mTextAddress, false)
                } else {
                    helper.setGone(R.id.mTextAddress, true)
                }
            }
        }
    }

    // Appends an edit icon after the title, breaking before the last fitting character when the first line is nearly full
    private fun setTitleImage(textView: TextView?, title: String) {
        textView?.text = title
        textView?.post {
            // Average width per character is the first line's width divided by its character count
            // plus one; for example, line width 210px with getLineEnd(0) = 20 gives 10px per
            // character.
            val widthPerWord = textView.layout.getLineWidth(0) / (textView.layout.getLineEnd(0) + 1)
            // Estimated characters per full line: a 300px-wide view at 10px per character gives
            // maxWord = 30.
            val maxWord = Math.floor((textView.width / widthPerWord).toDouble()).toInt()
            val builder: StringBuilder
            // When the title is at least maxWord - 1 characters long (29 or more when maxWord is
            // 30), a space goes in at index maxWord - 1 so the wrap falls before the last fitting
            // character. Otherwise the space is appended at the end.
            builder = if ((maxWord - title.length) <= 1) {
                StringBuilder(title).insert(maxWord - 1, " ")
            } else {
                StringBuilder(title).insert(title.length, " ")
            }
            // The extra trailing space is the character the ImageSpan replaces with the icon.
            val spanStr = SpannableString("$builder ")
            val drawable = ContextCompat.getDrawable(mContext, com.zx.ymy.R.mipmap.travel_notes_edit)
            // A left bound of 10dp leaves a gap between the text and the icon, while the icon
            // keeps its intrinsic size.
            drawable?.setBounds(SizeUtils.dp2px(10f), 0, drawable.intrinsicWidth + SizeUtils.dp2px(10f), drawable.intrinsicHeight)
            val span = drawable?.let {
                ImageSpan(it, ImageSpan.ALIGN_BASELINE)
            }
            // The span covers only the final character, the added space.
            spanStr.setSpan(span, spanStr.length - 1, spanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            textView.text = spanStr
        }
    }
}
