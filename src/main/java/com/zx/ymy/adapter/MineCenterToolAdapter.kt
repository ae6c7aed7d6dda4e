/*
 * Binds each tool entry's name, icon resource and message-dot visibility, and shows a hot badge
 * for one entry only.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.ManageData

/**
 * 我的工具功能点配置适配器
 */
class MineCenterToolAdapter(layoutResId: Int) : BaseQuickAdapter<ManageData, BaseViewHolder>(layoutResId) {


    override fun convert(helper: BaseViewHolder?, item: ManageData?) {
        if (helper == null || item == null) return
        // setVisible makes the dot invisible but keeps its space, while the badge below uses
        // setGone and takes no space when hidden.
        helper.setText(R.id.mTextManage, item.name)
            .setImageResource(com.zx.zsh.R.id.mImageManage, item.rId)
            ?.setVisible(R.id.mTextMsgNum, item.msgDotVisible)
        // The badge is set on both branches, so a recycled row never keeps the badge from an
        // earlier item.
        if (item.name == "分销商城") {
            helper.setGone(R.id.mImageHot, true)
        } else {
            helper.setGone(R.id.mImageHot, false)
        }

    }
}
