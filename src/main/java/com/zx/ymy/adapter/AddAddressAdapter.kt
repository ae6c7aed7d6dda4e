/*
 * Binds each AMap PoiItem to one row, its title to mTextTitle and its snippet to mTextAddress.
 * Nothing is bound while holder or item is null.
 */
package com.zx.ymy.adapter

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.zsh.R

/**
 * 附近地点（高德 POI）：名称与地址。
 */
class AddAddressAdapter(layoutResId: Int) : BaseQuickAdapter<PoiItem, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: PoiItem?) {
        if (helper != null && item != null) {
            helper.setText(R.id.mTextTitle, item.title)
                .setText(R.id.mTextAddress, item.snippet)
        }
    }
}
