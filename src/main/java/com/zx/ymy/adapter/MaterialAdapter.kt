/*
 * Lists materials in swipeable rows showing title, description and a 4dp rounded cover image.
 * Edit, delete and the row itself all report child clicks. The swipe item manager from
 * BaseSwipeAdapter tracks rows by data index, so convert registers each row and remove unhooks it
 * before the data changes.
 */
package com.zx.ymy.adapter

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

class MaterialAdapter(layoutResId: Int) : BaseSwipeAdapter<ResData, BaseViewHolder>(layoutResId) {

    /**
     * The SwipeLayout is taken out of the manager's shown layouts before super.remove shifts
     * positions. All items are closed afterwards so no row stays open in the removed row's place.
     */
    override fun remove(position: Int) {
        val swipeLayout = getViewByPosition(position, R.id.swipe) as SwipeLayout
        mItemManger.removeShownLayouts(swipeLayout)
        super.remove(position)
        mItemManger.closeAllItems()
    }

    override fun convert(helper: BaseViewHolder?, item: ResData?) {
        if (helper == null) return
        // The load-more footer is not registered with the manager. Other rows are bound at their
        // position minus the header count, so with one header, adapter position 3 binds as index
        // 2.
        if (helper.adapterPosition != loadMoreViewPosition) {
            mItemManger.bindView(helper.itemView, helper.adapterPosition - headerLayoutCount)
        }
        // This check comes after the swipe binding, so a row is registered with the manager even
        // when its item is null.
        if (item == null) return
        helper.setText(com.zx.zsh.R.id.mTextTitle, MyUtils.NoEmptyString(item.title))
            .setText(com.zx.zsh.R.id.mTextDescription, MyUtils.NoEmptyString(item.description))
            .addOnClickListener(R.id.mTextEdit)
            .addOnClickListener(R.id.delete)
            .addOnClickListener(com.zx.zsh.R.id.mLinearItem)
        Glide.with(mContext).load(item.cover_image)
            .apply(
                RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    .placeholder(R.mipmap.default_img)
            )
            .into(helper.getView(com.zx.zsh.R.id.mImagePicture))
    }
}
