/*
 * Renders the traveler picker: each row shows a name and ID number and a radio button checked from
 * isSelect. Clicks on the radio, edit and delete icons are passed to the host by view id.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.TravelerInfoData
import com.zx.ymy.util.MyUtils

class TravelerListAdapter(layoutResId: Int) : BaseQuickAdapter<TravelerInfoData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TravelerInfoData?) {
        if (helper == null || item == null) return
        helper.setText(R.id.mTextName, MyUtils.NoEmptyString(item.name))
            .setText(R.id.mTextIDNum, MyUtils.NoEmptyString(item.identity_num))
            .addOnClickListener(R.id.mRadioButton)
            .addOnClickListener(R.id.mImageEdit)
            .addOnClickListener(R.id.mImageDelete)
            .setChecked(R.id.mRadioButton, item.isSelect)
   }

}
