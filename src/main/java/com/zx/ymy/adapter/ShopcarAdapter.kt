/*
 * Binds one cart line to a row that can also carry its shop's header and footer, so a shop group
 * is drawn from flat rows. The item's position field decides which header, shop name, bottom and
 * underline views are shown. Values other than 1 to 3 leave those views as the reused holder last
 * had them. Text, the cover image and the two select icons are then filled from the item. Taps on
 * the icons and on the add and reduce buttons go to the adapter's child click listener.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.ShopcarData

class ShopcarAdapter(layoutResId: Int) :
        BaseQuickAdapter<ShopcarData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: ShopcarData?) {
        if (item != null) {
            // position marks the row's place in a shop group. 1 shows both top headers and hides
            // the bottom and shop name. 2 hides all four. 3 hides the underline, both headers and
            // the shop name. 1 and 2 show the underline again. Any other value changes no visibility.
            when(item.position){
                1->{
                    helper?.setGone(R.id.mTvbottom,false)
                    helper?.setGone(R.id.mLlshopname,false)
                    helper?.setGone(R.id.mTvtop,true)
                    helper?.setGone(R.id.mTvtopitem,true)//父布局头部第二个
                    helper?.setGone(R.id.mTvLine,true)
                }
                2->{
                    helper?.setGone(R.id.mTvLine,true)
                    helper?.setGone(R.id.mTvtopitem,false)
                    helper?.setGone(R.id.mTvtop,false)
                    helper?.setGone(R.id.mTvbottom,false)
                    helper?.setGone(R.id.mLlshopname,false)
                }
                3->{
                    helper?.setGone(R.id.mTvLine,false)//父布局底部一条下划线
                    helper?.setGone(R.id.mTvtopitem,false)
                    helper?.setGone(R.id.mTvtop,false)
                    helper?.setGone(R.id.mLlshopname,false)
                }

            }
            helper?.getView<TextView>(R.id.tvShopname)?.text = item.shopname
            helper?.getView<TextView>(R.id.mTextNum)?.text = item.count.toString()
            helper?.getView<TextView>(R.id.mTvTitle)?.text = item.title
            // The price is appended as it is, with no number formatting.
            helper?.getView<TextView>(R.id.mTextPrice)?.text = "￥" + item.price
            helper?.getView<TextView>(R.id.mTvTitlesub)?.text = item.description.toString()
            // The cover image is center-cropped with 4 dp rounded corners, and default_img shows
            // while it loads.
            helper?.getView<ImageView>(R.id.mImagePicture)?.let {
                Glide.with(mContext)
                    .load(item.cover_image)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f))).placeholder(R.mipmap.default_img))
                    .into(it)
            }
            // The shop select icon is checked only on the first row of a group (position 1) when
            // shopselect is 1. Every other row resets it to the default icon, which also clears
            // state from a reused holder.
            if(item.position == 1 && item.shopselect==1){
                helper?.getView<ImageView>(R.id.mIvnameSelect)
                    ?.setBackgroundResource(R.mipmap.ic_selected)
            }else{
                helper?.getView<ImageView>(R.id.mIvnameSelect)
                    ?.setBackgroundResource(R.mipmap.ic_select_default)
            }

            // The row select icon shows as checked only when isselect equals 1.
            if (item.isselect == 1) {
                helper?.getView<ImageView>(R.id.mIvitemSelect)
                        ?.setBackgroundResource(R.mipmap.ic_selected)
            } else {
                helper?.getView<ImageView>(R.id.mIvitemSelect)
                        ?.setBackgroundResource(R.mipmap.ic_select_default)
            }
            // The add and reduce buttons only report taps. This adapter does not change the count
            // itself; the shown number comes from item.count on the next bind.
            helper?.addOnClickListener(R.id.mIvitemSelect)
                    ?.addOnClickListener(R.id.mIvnameSelect)
                    ?.addOnClickListener(R.id.mTextAdd)
                    ?.addOnClickListener(R.id.mTextReduce)

        }
    }
}
