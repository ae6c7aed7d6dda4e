/*
 * One row per chosen City, showing its name. A tap on the delete icon goes to the adapter's
 * child-click listener together with the row position.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basecomponent.cityPicker.model.City
import com.zx.zsh.R

/**
 * 已选服务城市：城市名与删除按钮（删除由 mImageDelete 的子控件点击处理）。
 */
class CityMultipleChoiceAdapter(layoutResId: Int) : BaseQuickAdapter<City, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: City?) {
        if (helper != null && item != null) {
            // Registers mImageDelete for child clicks; the row itself gets no listener here.
            helper.setText(R.id.mTextTitle, item.name)
                .addOnClickListener(R.id.mImageDelete)
        }
    }
}
