/*
 * Binds one account row per AccountData and skips binding while the holder or item is null.
 * setGone takes a visible flag, so the mark shows exactly when isSelect is true.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.AccountData
import com.zx.zsh.R

/**
 * 切换账号列表：名称、角色、手机号，当前账号显示选中标记。
 */
class AccountChangeAdapter(layoutResId: Int) : BaseQuickAdapter<AccountData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: AccountData?) {
        if (helper != null && item != null) {
            helper.setText(R.id.mTextName, item.name)
                .setText(R.id.mTextRole, item.role)
                .setText(R.id.mTextPhone, item.phone)
                .setGone(R.id.mImageSelect, item.isSelect)
        }
    }
}
