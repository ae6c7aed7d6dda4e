/*
 * Binds bed-type choices: each row shows its title, description and a radio button that follows
 * isSelect. A header is built from the row's position. Radio taps are reported as child clicks,
 * and the adapter never changes isSelect itself. Selected rows get highlighted backgrounds and an
 * orange title, while the others get default ones.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.BedInfoData
import com.zx.ymy.util.ConvertUtil
import com.zx.ymy.util.MyUtils

class BedInfoAdapter(layoutResId: Int) : BaseQuickAdapter<BedInfoData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: BedInfoData?) {
        if (null != helper && null != item) {
            helper.setText(com.zx.zsh.R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
                .setText(R.id.mTextBedDescription, MyUtils.NoEmptyString(item.body))
                .setChecked(R.id.mRadioButton, item.isSelect)
                .addOnClickListener(R.id.mRadioButton)
            // The label depends on position, so position 0 is numbered 1 through
            // ConvertUtil.getChineseFromArabic. After inserts or removals, rows must be rebound to
            // renumber.
            helper.setText(R.id.mTvBedTitle, "床型"+ConvertUtil.getChineseFromArabic(helper.layoutPosition+1))

            // Both branches set every styled view, so a recycled row never keeps the look of its
            // previous item.
            if (item.isSelect) {
                helper.setBackgroundRes(R.id.mRadioButton, R.mipmap.ic_selected)
                helper.setBackgroundRes(R.id.mLlPackage, R.mipmap.slices_select_bg)
                helper.setTextColor(com.zx.zsh.R.id.mTextTitle, ContextCompat.getColor(mContext, R.color.colorFF6600))
            } else {
                helper.setBackgroundRes(R.id.mRadioButton, R.mipmap.ic_select_default)
                helper.setBackgroundRes(R.id.mLlPackage, R.mipmap.slices_unselect_bg)
                helper.setTextColor(com.zx.zsh.R.id.mTextTitle, ContextCompat.getColor(mContext, R.color.color28282c))
            }
        }
    }
}
