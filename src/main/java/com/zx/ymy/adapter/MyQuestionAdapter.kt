/*
 * Binds the user's own questions into swipe rows showing the author's avatar and name, the
 * question text and its vote, favorite and answer counts. As in the other swipe adapters, remove
 * and convert keep the swipe item manager aligned with data positions. The registered child ids
 * send taps on praise, thank, comment, the row body and delete to the adapter's child-click
 * listener.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.zx.ymy.R
import com.zx.ymy.base.BaseSwipeAdapter
import com.zx.ymy.entity.QuestionsData

class MyQuestionAdapter(layoutResId: Int) : BaseSwipeAdapter<QuestionsData, BaseViewHolder>(layoutResId) {

    override fun remove(position: Int) {
        // The row's SwipeLayout is unregistered first and all items are closed after removal, so
        // an open swipe cannot linger on the row that takes the removed one's place.
        mItemManger.removeShownLayouts(getViewByPosition(position, R.id.swipe) as SwipeLayout)
        super.remove(position)
        mItemManger.closeAllItems()
    }

    override fun convert(helper: BaseViewHolder?, item: QuestionsData?) {
        item?.let {
            if (helper != null) {
                // Swipe binding happens only for a non-null item and skips the load-more footer.
                // Header rows are subtracted to get the data index.
                if (helper.adapterPosition != loadMoreViewPosition) {
                    mItemManger.bindView(helper.itemView, helper.adapterPosition - headerLayoutCount)
                }
            }
            val author = item.author
            val mCircleImage: ImageView? = helper?.getView(R.id.mCircleImage)
            if (mCircleImage != null) {
                Glide.with(mContext)
                        .load(author.avatar)
                        .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                        .into(mCircleImage)
            }

            helper?.setText(R.id.mTextDate, item.created_at)
                    ?.setText(R.id.mTextNickName, author.nickname)
                    ?.setText(R.id.mTextQuestionTitle, item.title)
                    ?.setText(R.id.mTextContent, item.body)
                    ?.setText(R.id.mTextPraise, item.votes_count.toString())
                    ?.setText(R.id.mTextThank, item.favorites_count.toString())
                    ?.setText(R.id.mTextComment, item.answers_count.toString())
                    ?.addOnClickListener(R.id.mLinearPraise)
                    ?.addOnClickListener(R.id.mLinearThank)
                    ?.addOnClickListener(R.id.mLinearComment)
                    ?.addOnClickListener(R.id.mLinearItem)
                    ?.addOnClickListener(R.id.delete)

            // A flag equal to 1 selects the filled icon and any other value selects the outline
            // one, so both icons are reset on every bind of a recycled row.
            if (item.voted == 1) {
                helper?.setImageResource(R.id.mImagePraise, R.mipmap.question_praised)
            } else {
                helper?.setImageResource(R.id.mImagePraise, R.mipmap.question_praise)
            }

            if (item.favorited == 1) {
                helper?.setImageResource(R.id.mImageThank, R.mipmap.question_thanked)
            } else {
                helper?.setImageResource(R.id.mImageThank, R.mipmap.question_thank)
            }
        }

    }
}
