/*
 * Binds a RightsItemData row: title and describe go into the two text views, and avatar is loaded
 * into the icon with Glide.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.RightsItemData
import com.zx.zsh.R

class RightsItemAdapter(layoutResId:Int):BaseQuickAdapter<RightsItemData,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: RightsItemData?) {
        if (helper==null||item==null)return
        helper.setText(R.id.mTvTitle,item.title)
        // The load is skipped when getView returns null for mIVIcon, so rows without that view
        // still bind their text.
        helper.getView<ImageView>(R.id.mIVIcon)?.let { Glide.with(mContext).load(item.avatar).into(it) }
        helper.setText(R.id.mTvDesc,item.describe)

    }
}
