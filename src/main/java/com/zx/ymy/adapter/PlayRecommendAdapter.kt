/*
 * Binds recommended products into swipe-to-reveal rows, keeping a SwipeLayout item manager in step
 * with BaseQuickAdapter positions. convert registers each row with mItemManger, then fills in
 * image, title, price and badges. By item type it switches between a tour layout with destination
 * and day count and a description layout. remove unregisters the row's swipe layout before
 * deleting the data, then closes every open row. The delete action is shown only on rows whose
 * user_id equals loginUserId.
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
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.ResData
import com.zx.ymy.util.MyUtils

class PlayRecommendAdapter(layoutResId: Int, var loginUserId: Int) :
        BaseSwipeAdapter<ResData, BaseViewHolder>(layoutResId) {
    override fun remove(position: Int) {
        // The swipe layout is looked up before super.remove, while the row still sits at this
        // position.
        mItemManger.removeShownLayouts(getViewByPosition(position, R.id.swipe) as SwipeLayout)
        super.remove(position)
        // Closing all items after removal stops later rows, now moved up one position, from taking
        // on the removed row's open state.
        mItemManger.closeAllItems()
    }

    override fun convert(helper: BaseViewHolder?, item: ResData?) {
        if (helper != null) {
            // 绑定SwipeLayout
            if (helper.adapterPosition != loadMoreViewPosition)
                // The load-more footer is not bound, and the header count is subtracted so the
                // swipe manager is indexed by data position. With one header, adapter position 3
                // binds as index 2.
                mItemManger.bindView(helper.itemView, helper.adapterPosition - headerLayoutCount)
            if (item != null) {
                // 加载图片
                val mImap = helper.getView<ImageView>(com.zx.zsh.R.id.mImagePicture)
                Glide.with(mContext)
                        .load(item.cover_image)
                        .apply(RequestOptions()
                                .transforms(CenterCrop(),
                                        RoundedCorners(SizeUtils.dp2px(4F)))
                                .placeholder(R.mipmap.default_img))
                        .into(mImap)
                helper.setText(com.zx.zsh.R.id.mTextTitle, item.title)
                // Types in Constant.tourArray show destination and trip length and hide the
                // description. All other types do the reverse.
                if (item.type in Constant.tourArray) {
                    helper.setText(com.zx.zsh.R.id.mTextEndCity, "目的地：${item.destination}")
                            .setText(com.zx.zsh.R.id.mTextContent, "行程天数：${item.last_days}天")
                            .setGone(com.zx.zsh.R.id.mTextDescription, false)
                            .setGone(com.zx.zsh.R.id.mTextContent, true)
                            .setGone(com.zx.zsh.R.id.mTextEndCity, true)
                            .setGone(com.zx.zsh.R.id.mViewV, true)
                } else {
                    helper.setGone(com.zx.zsh.R.id.mTextEndCity, false)
                            .setGone(com.zx.zsh.R.id.mViewV, false)
                            .setGone(com.zx.zsh.R.id.mTextContent, false)
                            .setGone(com.zx.zsh.R.id.mTextDescription, true)
                            .setText(com.zx.zsh.R.id.mTextDescription, item.description)
                }
                // The price hint and value are set the same way for every item type.
                helper
                        .setText(R.id.hint1, "售卖价:")
                        .setText(com.zx.zsh.R.id.mTextPrice, MyUtils.doubleTrans(item.show_price).toString())
                // 是否热销
                if (item.is_hot == 1) {
                    helper.setGone(com.zx.zsh.R.id.mTextHot, true)
                } else {
                    helper.setGone(com.zx.zsh.R.id.mTextHot, false)
                }
                // 是否推荐
                if (item.recommend_status == 1) {
                    helper.setGone(com.zx.zsh.R.id.mTextRecommend, true)
                } else {
                    helper.setGone(com.zx.zsh.R.id.mTextRecommend, false)
                }
                //是否是特产 不显示加入购物车按钮
                if (item.type == "specialty") {
                    helper.setGone(R.id.mRlToshopcart, true)
                } else {
                    helper.setGone(R.id.mRlToshopcart, false)
                }
                //隐藏不用的Item布局
                helper.setGone(com.zx.zsh.R.id.mImageMore, false)
                        .setGone(com.zx.zsh.R.id.mTextOtherPrice, true)
                        .setGone(com.zx.zsh.R.id.mTextStatus, false)
                // 设置按钮点击事件
                helper.addOnClickListener(R.id.delete)
                        .addOnClickListener(com.zx.zsh.R.id.mLinearItem)
                        .addOnClickListener(R.id.mToshopcart)
                        .addOnClickListener(R.id.mToshopcart)
                //是否显示删除按钮
                helper.setGone(R.id.delete, loginUserId == item.user_id)
            }
        }
    }

}
