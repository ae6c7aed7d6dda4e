/*
 * Binds an OrderItemData into an order card that shows the order number, the status text, the
 * total amount and, when the order carries a product, that product's cover, title, price and
 * quantity. The product is serialized to JSON with GsonUtils and parsed back as
 * SpecialtyProductData. This gives a typed view of whatever object the product field holds, as
 * long as its JSON field names match.
 */
package com.zx.ymy.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.OrderItemData
import com.zx.ymy.entity.SpecialtyProductData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * 特产 订单adapter
 */
class SpecialtyOrderAdapter(layoutResId: Int) : BaseQuickAdapter<OrderItemData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: OrderItemData?) {

        if (helper != null && item != null) {


            helper.setText(R.id.mTextOrderNumber, "订单号：" + item.number)
                    .setText(R.id.mTextStatus, item.status_zh)

            // The amount is formatted by MyUtils.doubleTrans and then converted with toString,
            // with no currency prefix.
            helper.setText(R.id.mTextTotalPrice, MyUtils.doubleTrans(item.amount).toString())

            //显示商品数据
            val response_product = item.product
            // When product is null, or when parsing gives null, the image and product text views
            // are not written and keep their earlier content.
            if (response_product != null) {

                val data = GsonUtils.fromJson(GsonUtils.toJson(response_product), SpecialtyProductData::class.java)

                if (data != null) {

                    val mImagePicture = helper.getView(R.id.mImagePicture) as ImageView
                    // The cover is center-cropped and then all four corners are rounded with a 4dp
                    // radius; default_img is shown while it loads.
                    Glide.with(mContext).load(data.cover_image)
                            .apply(
                                    RequestOptions()
                                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                                            .placeholder(com.zx.ymy.R.mipmap.default_img))
                            .into(mImagePicture)


                    helper.setText(R.id.mTextContentTitle, MyUtils.NoEmptyString(data.title))
                            .setText(R.id.mTextPrice, "￥" + MyUtils.doubleTrans(data.show_price))
                            .setText(R.id.mTextNum, "X" + data.quantity)
                            .setText(R.id.mTextShopNum, "共" + data.quantity + "件商品")


                }


            }


        }
    }


}
