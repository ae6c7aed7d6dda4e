/*
 * Binds a management menu entry: item.name becomes the label, and item.rId is used as a drawable
 * resource id for the icon.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.ManageData

class UserCenterManageAdapter(layoutResId: Int) : BaseQuickAdapter<ManageData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: ManageData?) {
        if (item == null || helper == null) return

        helper.setText(R.id.mTextManage, item.name)
            ?.setImageResource(R.id.mImageManage, item.rId)

    }
}
