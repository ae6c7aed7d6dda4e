/*
 * Binds the user's resources into swipe rows showing the cover image, title, description, purchase
 * price, selling price and the hot and recommended badges. category then splits rows into two
 * layouts. Category "1" rows get the more button, the audit status and the delete tap, while all
 * other rows show the selling-price line instead. remove and convert keep the swipe item manager
 * aligned with data positions, as in the other swipe adapters.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.zx.ymy.R
import com.zx.ymy.base.BaseSwipeAdapter
import com.zx.ymy.entity.ResData
import com.zx.ymy.util.MyUtils

/**
 * 我的资源
 * 用于渲染 我的所有资源列表
 */
class MyResAdapter(layoutResId: Int) : BaseSwipeAdapter<ResData, BaseViewHolder>(layoutResId) {

    override fun remove(position: Int) {
        // The row's SwipeLayout leaves the manager before removal, and closing all items
        // afterwards resets any row left open.
        mItemManger.removeShownLayouts(getViewByPosition(position, R.id.swipe) as SwipeLayout)
        super.remove(position)
        mItemManger.closeAllItems()
    }

    override fun convert(helper: BaseViewHolder?, item: ResData?) {
        if (helper != null) {
            if (helper.adapterPosition != loadMoreViewPosition) {
                // The data index is the adapter position minus the header count. For example, with
                // one header the row at adapter position 3 binds as item 2. The load-more footer
                // is not bound.
                mItemManger.bindView(helper.itemView, helper.adapterPosition - headerLayoutCount)
            }
            item?.let {
                val imagePicture: ImageView = helper.getView(R.id.mImagePicture)
                Glide.with(mContext)
                        .load(item.cover_image)
                        .apply(RequestOptions()
                                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F)))
                                .placeholder(R.mipmap.default_img))
                        .into(imagePicture)

                helper.setText(R.id.mTextTitle, item.title)
                        .setText(R.id.mTextContent, item.description)
                        .setText(R.id.mTextPrice, MyUtils.doubleTrans(item.purchase_price).toString())
                        .setText(R.id.mTextOtherPrice, "售卖价￥" + MyUtils.doubleTrans(item.price))
                        .addOnClickListener(R.id.mLinearItem)

                // Each badge shows only when its flag is exactly 1, because setGone's true means
                // visible.
                if (item.is_hot == 1) {
                    helper.setGone(R.id.mTextHot, true)
                } else {
                    helper.setGone(R.id.mTextHot, false)
                }
                if (item.recommend_status == 1) {
                    helper.setGone(R.id.mTextRecommend, true)
                } else {
                    helper.setGone(R.id.mTextRecommend, false)
                }

                // category is compared as a string, and only "1" gets this layout: the
                // selling-price line is hidden, and taps on more and delete are registered only
                // here.
                if (item.category == "1") {
                    helper.setGone(R.id.mImageMore, true)
                            .setGone(R.id.mTextOtherPrice, false)
                            .setGone(R.id.mTextStatus, true)
                            .addOnClickListener(R.id.mImageMore)
                            .addOnClickListener(R.id.delete)
                    // Status text appears only when audited_status is above zero, and is cleared
                    // otherwise.
                    if (item.audited_status > 0) {
                        helper.setText(R.id.mTextStatus, item.audited_status_zh)
                    } else {
                        helper.setText(R.id.mTextStatus, "")
                    }
                } else {
                    helper.setGone(R.id.mImageMore, false)
                            .setGone(R.id.mTextOtherPrice, true)
                            .setGone(R.id.mTextStatus, false)
                }
            }
        }
    }
}
