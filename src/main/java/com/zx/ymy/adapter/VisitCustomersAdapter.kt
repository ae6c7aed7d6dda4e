/*
 * Lists visitors with an avatar, a display name and a visit time, and exposes the edit icon as a
 * child click.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.VisitorsListData
import com.zx.zsh.R

class VisitCustomersAdapter(layoutResId: Int) : BaseQuickAdapter<VisitorsListData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: VisitorsListData?) {
        if (helper == null || item == null) return
        val view = helper.getView<ImageView>(R.id.mCircleImage)
        Glide.with(mContext).load(item.avatar)
            .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
            .into(view)
        // The name falls back to nickname when customer_name is null or empty, so an empty
        // customer_name with nickname "Ann" shows Ann.
        helper.addOnClickListener(R.id.mImageEdit)
            .setText(R.id.mTextName, if (item.customer_name.isNullOrEmpty()) item.nickname else item.customer_name)
            .setText(R.id.mTextTime, item.created_at)

    }
}
