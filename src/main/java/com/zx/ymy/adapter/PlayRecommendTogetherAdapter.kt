/*
 * Binds ResData items into swipe-to-reveal rows of a list. Each bind registers the row with the
 * swipe item manager and fills the cover, title and price. It then picks one of two layouts: tour
 * types from Constant.tourArray show destination and day count, and all other types show the
 * description. It also sets the hot and recommend badges, the top/untop button style from
 * topped_status, the cart button for "specialty" items and the owner-only delete button. remove
 * unregisters a row's swipe layout before the base adapter drops the data, then closes every open
 * swipe item.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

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

/**
 * loginUserId is compared with each item's user_id to decide whether delete appears, and
 * isMyselfCheck decides whether the top control is revealed.
 */
class PlayRecommendTogetherAdapter(layoutResId: Int, var loginUserId: Int,var isMyselfCheck: Boolean) : BaseSwipeAdapter<ResData?, BaseViewHolder>(layoutResId) {

    override fun remove(position: Int) {
        // The swipe layout is looked up while the row still sits at this position, so it is
        // detached from the manager before super.remove shifts the later rows up.
        mItemManger.removeShownLayouts(getViewByPosition(position, R.id.swipe) as SwipeLayout)
        super.remove(position)
        // Closing all items after removal keeps no row left open at a position that now holds a
        // different item.
        mItemManger.closeAllItems()
    }

    override fun convert(helper: BaseViewHolder?, item: ResData?) {
        if (helper != null) {
            // The load-more footer is not a data row, so it is not bound to the swipe manager.
            if (helper.adapterPosition != loadMoreViewPosition) {
                // The manager is keyed by data index, not adapter position: with one header,
                // adapter position 3 binds as index 2.
                mItemManger.bindView(helper.itemView, helper.adapterPosition - headerLayoutCount)
            }
            if (item != null) {
                var imageView: ImageView = helper.getView<ImageView>(R.id.mImagePicture)

                // The image is center-cropped, and then its corners are rounded by 4dp converted
                // to pixels; the default image shows until loading finishes.
                Glide.with(mContext).load(item.cover_image).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F))).placeholder(R.mipmap.default_img)).into(imageView)
                helper.setText(R.id.mTextTitle, item.title)
                // Tour items show the destination and day labels with the separator view and hide
                // the description; for example, last_days 5 yields a day text ending in "5天".
                if (Constant.tourArray.contains(item.type)) {
                    helper.setText(R.id.mTextEndCity, "目的地：" + item.destination).setText(R.id.mTextContent, "行程天数：" + item.last_days + "天").setGone(R.id.mTextDescription, false).setGone(R.id.mTextContent, true).setGone(R.id.mTextEndCity, true).setGone(R.id.mViewV, true)
                } else {
                    helper.setGone(R.id.mTextEndCity, false).setGone(R.id.mViewV, false).setGone(R.id.mTextContent, false).setGone(R.id.mTextDescription, true).setText(R.id.mTextDescription, item.description)
                }
                // The label before the price is fixed, and the number comes from show_price via
                // MyUtils.doubleTrans.
                helper.setText(R.id.hint1, "售卖价:").setText(R.id.mTextPrice, MyUtils.doubleTrans(item.show_price).toString())
                // Only is_hot == 1 shows the hot badge; any other value hides it.
                if (item.is_hot == 1) {
                    helper.setGone((R.id.mTextHot), true);
                }else{
                    helper.setGone((R.id.mTextHot), false);
                }
                if (item.recommend_status==1){
                    helper.setGone((R.id.mTextRecommend), true);
                }else{
                    helper.setGone((R.id.mTextRecommend), false);
                }
                // When isMyselfCheck is false, this method leaves mLlToTop's visibility unchanged.
                if (isMyselfCheck){
                    helper.setVisible(R.id.mLlToTop,true)
                }
                // A topped item gets the cancel label, an outlined background, orange text and
                // 4.5dp horizontal padding. An untopped item gets the top label, a filled
                // background, white text and 13.5dp padding, all with 2dp vertical padding.
                if (item.topped_status==1){
                    var padding4_5 =SizeUtils.dp2px(4.5f)
                    var padding2 = SizeUtils.dp2px(2f)
                    var tv =helper.getView<TextView>(R.id.mTvDoTop)
                    tv.setPadding(padding4_5,padding2,padding4_5,padding2);
                    helper.setText(R.id.mTvDoTop,"取消置顶")
                    helper.setBackgroundRes(R.id.mTvDoTop, R.drawable.shape_ff6600_stoke_radius10)
                    helper.setTextColor(R.id.mTvDoTop,ContextCompat.getColor(mContext, R.color.colorFF8532))
                }else{
                    helper.setText(R.id.mTvDoTop,"置顶")
                    var padding13_5 =SizeUtils.dp2px(13.5f)
                    var padding2 = SizeUtils.dp2px(2f)
                    var tv =helper.getView<TextView>(R.id.mTvDoTop)
                    tv.setPadding(padding13_5,padding2,padding13_5,padding2);
                    helper.setBackgroundRes(R.id.mTvDoTop, R.drawable.shape_ff6600_radius10)
                    helper.setTextColor(R.id.mTvDoTop,ContextCompat.getColor(mContext, R.color.white))
                }
                /*控制收藏购物车显示*/
                 if (item.type == "specialty"){
                     helper.setGone(R.id.mRlToshopcart,true);
                 }else{
                     helper.setGone(R.id.mRlToshopcart,false);
                 }
                // Every row hides the more icon and the status text and shows the other-price
                // text, whatever the item type.
                helper.setGone(R.id.mImageMore, false).setGone(R.id.mTextOtherPrice, true).setGone(R.id.mTextStatus, false)
                // Clicks on these child views are reported through the base adapter's child click
                // listener rather than handled here.
                helper.addOnClickListener(R.id.delete).addOnClickListener(R.id.mLinearItem).addOnClickListener(R.id.mToshopcart).addOnClickListener(R.id.mToshopcart).addOnClickListener(R.id.mTvDoTop)
                // Delete is shown only when the logged-in user id equals the item's owner id.
                helper.setGone(R.id.delete, if (loginUserId==item.user_id) true else false);
            }
        }
    }
}
