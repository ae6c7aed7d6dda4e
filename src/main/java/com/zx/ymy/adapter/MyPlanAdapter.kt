/*
 * Binds the user's plans into swipe-to-delete rows. Each bind registers the row with the swipe
 * item manager, loads the cover with a rounded center crop and fills the text fields. remove keeps
 * that manager in step when a row is taken out. The child ids registered here are what the
 * adapter's child-click listener receives.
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
import com.zx.ymy.entity.PlanData
import com.zx.ymy.util.MyUtils

/**
 * 我的计划列表
 */
class MyPlanAdapter(layoutResId: Int) : BaseSwipeAdapter<PlanData, BaseViewHolder>(layoutResId) {

    override fun remove(position: Int) {
        // The row's SwipeLayout is dropped from the manager before the data is removed. All open
        // rows are closed afterwards, so no swipe state carries over to the rows that shift up.
        mItemManger.removeShownLayouts(getViewByPosition(position, R.id.swipe) as SwipeLayout)
        super.remove(position)
        mItemManger.closeAllItems()
    }

    override fun convert(helper: BaseViewHolder?, item: PlanData?) {
        if (helper != null) {
            if (helper.adapterPosition != loadMoreViewPosition) {
                // The manager works on data indexes, so header rows are subtracted and the
                // load-more footer is skipped.
                mItemManger.bindView(helper.itemView, helper.adapterPosition - headerLayoutCount)
            }
            item?.let {
                val imagePicture: ImageView = helper.getView(R.id.mImagePicture)
                Glide.with(mContext)
                    .load(item.cover_image)
                    .apply(
                        RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F)))
                            .placeholder(R.mipmap.default_img)
                    )
                    .into(imagePicture)

                helper.setText(R.id.mTextPlanTitle, item.title)
                    .setText(R.id.mTextDays, item.last_days.toString() + "天")
                    .setText(R.id.mTextContent, item.tip_info)
                    .setText(R.id.mTextPrice, MyUtils.doubleTrans(item.price))
                    .addOnClickListener(R.id.mImageMore)
                    .addOnClickListener(R.id.mLinearItem)
                    .addOnClickListener(R.id.delete)
                    .setGone(R.id.mTextStatus, true)
                // Status text shows only when audited_status is above zero, and is cleared
                // otherwise.
                if (item.audited_status > 0) {
                    helper.setText(R.id.mTextStatus, item.audited_status_zh)
                } else {
                    helper.setText(R.id.mTextStatus, "")
                }

                // The more button is hidden exactly when audited_status is 1; for example, 1 hides
                // it, while 0 or 2 show it.
                if (item.audited_status == 1) {
                    helper.setGone(R.id.mImageMore, false)
                } else {
                    helper.setGone(R.id.mImageMore, true)
                }
            }
        }
    }
}
