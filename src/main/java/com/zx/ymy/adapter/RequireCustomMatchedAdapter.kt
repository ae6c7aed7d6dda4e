/*
 * Binds one guide who has grabbed a custom-travel request: the status text, the cancel, state and
 * check-plan controls, and the guide's profile and avatar. The status and can_cancel fields decide
 * which controls are shown or enabled. Taps on the state text, phone icon, check-plan and cancel
 * views are reported as child clicks to the hosting screen.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.Grab
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class RequireCustomMatchedAdapter(layoutResId: Int) : BaseQuickAdapter<Grab, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: Grab?) {
        if (item != null) {

            helper?.addOnClickListener(R.id.mTextState)?.addOnClickListener(R.id.mImagePhone)?.addOnClickListener(R.id.mTextCheckPlan)
                    ?.addOnClickListener(R.id.mTextCancel)
                    ?.setText(R.id.mTextState, item.status_zh)

            //1、status为99或3，或can_cancel为0时隐藏并禁用取消按钮，其他情况显示并启用
            if (item.status == 99 || item.status == 3) {
                helper?.setVisible(R.id.mTextCancel, false)?.setEnabled(R.id.mTextCancel, false)

            } else {
                if (item.can_cancel == 0) {
                    helper?.setVisible(R.id.mTextCancel, false)?.setEnabled(R.id.mTextCancel, false)

                } else {
                    helper?.setVisible(R.id.mTextCancel, true)?.setEnabled(R.id.mTextCancel, true)

                }
            }


            // The state text is disabled only for status 99. For example, status 3 with can_cancel
            // 1 gives a hidden cancel button, an enabled state text and a shown check-plan button.
            if (item.status == 99) {
                helper?.setEnabled(R.id.mTextState, false)
            } else {
                helper?.setEnabled(R.id.mTextState, true)
            }

            //2、status为1或99时隐藏查看方案，其他状态显示查看方案
            if (item.status == 1 || item.status == 99) {
                helper?.setGone(R.id.mTextCheckPlan, false)
            } else {
                helper?.setGone(R.id.mTextCheckPlan, true)
            }


            // The profile block runs only when author is non-null; otherwise these views are not
            // touched.
            val author = item.author
            if (author != null) {

                // The rating is shown with a points suffix, and goodat_type_zh goes through
                // MyUtils.NoEmptyString.
                helper?.setText(R.id.mTextNickName, author.nickname)?.
                        setText(R.id.mTextGoodAt,"擅长："+ MyUtils.NoEmptyString(author.goodat_type_zh))?.
                        setText(R.id.mTextContent, author.profile)?.
                        setText(R.id.mTextStarPoint, "${author.rating}分")
                var image = helper?.getView<ImageView>(R.id.mCircleImage)
                if (image != null) {
                    Glide.with(mContext)
                            .load(author.avatar)
                            .apply(RequestOptions()
                                    .placeholder(R.mipmap.ic_circle)).into(image)
                }

            }
        }


    }
}
