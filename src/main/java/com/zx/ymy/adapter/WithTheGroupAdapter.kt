/*
 * Binds one tour per BoutiquesData: a Glide cover, text fields, then the visibility rules.
 * isCollect, chosen at construction and open to change, swaps price and commission for the type
 * name. A shared flag on WithTheGroupActivity, read at bind time, together with is_distribute
 * decides whether the radio button shows. Changing either flag shows on rows only once they are
 * bound again.
 */
package com.zx.ymy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * 跟团游/一日游列表项：封面、标题、目的地、行程天数、价格与佣金；
 * 收藏模式（isCollect）只显示类型名，不显示价格；批量选择时未分销的项显示单选框。
 */
class WithTheGroupAdapter(layoutResId: Int, var isCollect: Boolean = false) :
    BaseQuickAdapter<BoutiquesData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: BoutiquesData?) {
        if (helper != null && item != null) {
            // Same cover style as AddShopAdapter: crop, then 4dp rounded corners, with a
            // placeholder while loading.
            Glide.with(mContext).load(item.cover_image)
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    .placeholder(R.mipmap.default_img))
                .into(helper.getView<ImageView>(R.id.mImagePicture))
            // setVisible hides with INVISIBLE and keeps the space, while setGone removes the view,
            // e.g. price and commission vanish entirely in collect mode.
            helper.setText(R.id.mTextTitle, item.title)
                .setText(R.id.mTextEndCity, "目的地：${item.destination}")
                .setText(R.id.mTextContent, "行程天数：${item.last_days}天")
                .setText(R.id.mTextPrice, "￥${MyUtils.doubleTrans(item.price)}")
                .setText(R.id.mTextCommission, "佣金约￥${MyUtils.doubleTrans(item.commission)}")
                .setVisible(R.id.mTextDistribute, item.is_distribute == 1)
                .setGone(R.id.mTextPrice, !isCollect)
                .setGone(R.id.mTextCommission, !isCollect)
                .setGone(R.id.mTextTypeName, isCollect)
                .setText(R.id.mTextTypeName, item.type_zh)

            val radioButton = helper.getView<RadioButton>(R.id.mRadioButton)
            // 批量选择关闭或已分销时隐藏单选框
            radioButton.visibility =
                if (!WithTheGroupActivity.radioBtnIsVisible || item.is_distribute == 1) View.GONE else View.VISIBLE
            // Checked from isSelect even when the button is hidden, so a recycled row never keeps
            // an old check.
            radioButton.isChecked = item.isSelect
        }
    }
}
