/*
 * Binds one product line on the order confirmation screen: title, shipping method, postage,
 * quantity, unit price, and a line total that adds postage per unit. The remark field works both
 * ways. Edits are written back into item.remark through a TextWatcher, and the watcher from the
 * holder's previous bind is taken from the view's tag and removed first. Taps on the receive info
 * block go to the adapter's child click listener.
 */
package com.zx.ymy.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.ShopcarProductData

class ShopcarOrderConfirmAdapter(layoutResId: Int) :
        BaseQuickAdapter<ShopcarProductData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: ShopcarProductData?) {
        if (item != null) {
            // The tv_top view is hidden on every bind.
            helper?.setGone(R.id.tv_top,false)
            helper?.getView<TextView>(R.id.mTvTitle)?.text = item?.title
            helper?.getView<TextView>(R.id.mTv_logsitics_way)?.text = item?.postage_template?.title
            // A postage of exactly 0.0 shows free shipping. Otherwise postage is charged per unit,
            // so postage 5.0 with amount 3 shows ￥15.00.
            if(item.postage ==0.00){
                helper?.getView<TextView>(R.id.mTv_logsitics_money)?.text = "包邮"
            }else{
                var total : Double= item.postage*item.amount
                val totalprice= String.format("%.2f",total)
                helper?.getView<TextView>(R.id.mTv_logsitics_money)?.text = "￥$totalprice"
            }
            helper?.getView<TextView>(R.id.mTvTitlesub)?.text = item?.description
            helper?.getView<TextView>(R.id.mTv_count)?.text = "X${item?.amount}"
            val rel_postage = helper?.getView<RelativeLayout>(R.id.mRlpostage)
            val rel_postage_wayv = helper?.getView<RelativeLayout>(R.id.mRlpostageway)
            // The postage rows are shown only when the item has a positive addressId.
            if(item.addressId > 0){
                rel_postage_wayv?.setVisibility(View.VISIBLE)
                rel_postage?.setVisibility(View.VISIBLE)
            }else{
                rel_postage_wayv?.setVisibility(View.GONE)
                rel_postage?.setVisibility(View.GONE)
            }
            helper?.getView<TextView>(R.id.mTv_price_title)?.text = "共${item?.amount}件，小计："
            helper?.getView<TextView>(R.id.mTextPrice)?.text = "￥" + item?.price


            // 统计商品价格,包邮为0元
            var total : Double = item.amount*item.price.toDouble() + item.postage*item.amount
            val totalprice= String.format("%.2f",total)
            helper?.getView<TextView>(R.id.mTv_totalprice)?.text = "￥$totalprice"

            val commentView = helper?.getView<TextView>(R.id.mTv_comment)!!
            (commentView.getTag(R.id.mTv_comment) as? TextWatcher)?.let { commentView.removeTextChangedListener(it) }
            commentView.text = item.remark
            commentView.addTextChangedListener(object :TextWatcher{
                override fun afterTextChanged(editable: Editable?) {
                    // 存放 移除 添加时候 的改变
                    item.remark=editable.toString()
                }

                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            }.also { commentView.setTag(R.id.mTv_comment, it) })
            helper?.addOnClickListener(R.id.mConstraintLayoutReceiveInfo)
            // The cover image is center-cropped with 4 dp rounded corners, and default_img shows
            // while it loads.
            helper?.getView<ImageView>(R.id.mCarImagePicture)?.let {
                Glide.with(mContext)
                    .load(item?.cover_image)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f))).placeholder(R.mipmap.default_img))
                    .into(it)
            }

        }
    }
}
