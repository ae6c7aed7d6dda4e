/*
 * Renders selectable packages, each labelled 套餐 plus a Chinese numeral taken from the row
 * position. isDistribution picks between two bindings: one without a purchase price and one that
 * adds a 采购价 line. Both bindings tint the title, swap the background from isSelect and register
 * the radio button as a child click for the host.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.UpdatePackageData
import com.zx.ymy.util.ConvertUtil
import com.zx.ymy.util.MyUtils

/**
 * isDistribution is a var, so changing it affects only rows bound afterwards unless the host
 * refreshes the list.
 */
class UpdatePackageAdapter(layoutResId: Int, var isDistribution: Boolean) : BaseQuickAdapter<UpdatePackageData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: UpdatePackageData?) {
        // layoutPosition 0 becomes 1, and getChineseFromArabic turns that into the numeral used in
        // the first package's label. The holder is dereferenced here, before the item null checks
        // below.
        var setMealName = "套餐${ConvertUtil.getChineseFromArabic(helper!!.layoutPosition + 1)}"

        if (isDistribution) {
            if (item == null) return
            helper.setText(R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
                .setText(R.id.mTextPrice, "￥${MyUtils.doubleTrans(item.price)}")
                .setText(R.id.mTvSetMealName, setMealName) //套餐
                .setText(R.id.mTextDescription, MyUtils.NoEmptyString(item.desc))
                .setChecked(R.id.mRadioButton, item.isSelect)
                .addOnClickListener(R.id.mRadioButton)
            // Selected rows get the select background and a colorFF6600 title. Unselected rows are
            // reset explicitly because a recycled holder keeps its previous styling.
            if (item.isSelect) {
                helper.setBackgroundRes(R.id.mLlPackage, R.mipmap.slices_select_bg)
                helper.setTextColor(R.id.mTextTitle, ContextCompat.getColor(mContext, R.color.colorFF6600))
            } else {
                helper.setBackgroundRes(R.id.mLlPackage, R.mipmap.slices_unselect_bg)
                helper.setTextColor(R.id.mTextTitle, ContextCompat.getColor(mContext, R.color.color28282c))
            }

        } else {
            if (item == null) return
            // Same fields as the distribution branch, plus the purchase price line.
            helper.setText(R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
                .setText(R.id.mTextPrice, "￥${MyUtils.doubleTrans(item.price)}")
                .setText(R.id.mTextPurchasePrice, "采购价:￥${MyUtils.doubleTrans(item.purchase_price)}")
                .setText(R.id.mTvSetMealName, setMealName) //套餐
                .setText(R.id.mTextDescription, MyUtils.NoEmptyString(item.desc))
                .setChecked(R.id.mRadioButton, item.isSelect)
                .addOnClickListener(R.id.mRadioButton)
            if (item.isSelect) {
                helper.setTextColor(R.id.mTextTitle, ContextCompat.getColor(mContext, R.color.colorFF6600))
                helper.setBackgroundRes(R.id.mLlPackage, R.mipmap.slices_select_bg)
            } else {
                helper.setBackgroundRes(R.id.mLlPackage, R.mipmap.slices_unselect_bg)
                helper.setTextColor(R.id.mTextTitle, ContextCompat.getColor(mContext, R.color.color28282c))
            }
        }

    }
}
