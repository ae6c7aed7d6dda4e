/*
 * Shows a name and a local image for each ManageData row, using the item's rId directly as the
 * image resource id, so rId must be a valid drawable or mipmap id.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.ManageData

class DistributionTitleAdapter(
    layoutResId: Int
) : BaseQuickAdapter<ManageData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: ManageData?) {
        // Rows with a null holder or item are left unbound.
        if (helper != null && item != null) {
            helper.setText(com.zx.zsh.R.id.mTextName, item.name)
                .setImageResource(R.id.mImageView, item.rId)
        }
    }
}
