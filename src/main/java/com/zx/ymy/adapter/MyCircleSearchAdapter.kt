/*
 * Shows each search-result user's avatar, with an ic_circle placeholder, and nickname. The
 * add-recommend button reports a child click so the hosting screen can act on that user. Rows with
 * a null holder or item are skipped.
 */
package com.zx.ymy.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.UserInfoData
import com.zx.zsh.R

class MyCircleSearchAdapter(layoutResId: Int) : BaseQuickAdapter<UserInfoData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: UserInfoData?) {

        if (helper == null || item == null) return

        //头像
        Glide.with(mContext).load(item.avatar)
            .apply(RequestOptions().placeholder(com.zx.ymy.R.mipmap.ic_circle))
            .into(helper.getView(R.id.mCircleImage))

        //昵称
        //按钮点击事件
        helper.setText(R.id.mTextName, item.nickname)
            .addOnClickListener(com.zx.ymy.R.id.mTextAddRecommend)

    }
}
