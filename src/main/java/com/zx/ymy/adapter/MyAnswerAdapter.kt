/*
 * Binds one answer per row. The upper part shows the asking user's avatar, nickname, question date
 * and title from item.question. The lower part shows the answering author's avatar, nickname,
 * update time and body. Delete and edit report child clicks.
 */
package com.zx.ymy.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.MyAnswerData
import com.zx.zsh.R

class MyAnswerAdapter(layoutResId: Int) : BaseQuickAdapter<MyAnswerData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: MyAnswerData?) {
        // Only a null item returns early. A null holder is not checked here; the safe calls below
        // then skip every bind. Question and its author may be null, and their fields pass on as
        // null.
        if (item == null) return

        //问答的用户信息
        val author = item.author
        //问题的信息
        val question = item.question
        //问题下的用户信息
        val author1 = question?.author
        //用户头像
        helper?.getView<ImageView>(R.id.mCircleImage)
            ?.also {
                // The asker's avatar, taken from question.author, loads into mCircleImage with
                // ic_circle as placeholder.
                Glide.with(mContext)
                    .load(author1?.avatar)
                    .apply(RequestOptions().placeholder(com.zx.ymy.R.mipmap.ic_circle))
                    .into(it)
            }

        //用户昵称
        helper
            ?.setText(R.id.mTextNickName, author1?.nickname)
            ?.setText(R.id.mTextDate, question?.created_at)
            ?.setText(R.id.mTextQuestionTitle, question?.title)
        //用户头像
        helper?.getView<ImageView>(com.zx.ymy.R.id.mCircleImageUser)
            ?.also {
                // mCircleImageUser receives the answer author's avatar, not the asker's.
                Glide.with(mContext)
                    .load(author?.avatar)
                    .apply(RequestOptions().placeholder(com.zx.ymy.R.mipmap.ic_circle))
                    .into(it)
            }

        //用户昵称
        //回答的编辑时间
        //回答的内容
        helper?.setText(R.id.mTextName, author?.nickname)
            ?.setText(com.zx.ymy.R.id.mTextReleaseDate, "发布于${item.updated_at}")
            ?.setText(R.id.mTextContent, item.body)
            ?.addOnClickListener(com.zx.ymy.R.id.mTextDelete)
            ?.addOnClickListener(com.zx.ymy.R.id.mTextEdit)
    }
}
