/*
 * Binds one resource row: a rounded cover image, title, description, price and commission, the
 * hot, recommend and distribute tags, a hotel-specific price layout, a collect mode and a
 * selection radio button. The steps run in order and later ones override earlier ones. So the
 * hotel block replaces the price text, and the collect block hides views that earlier steps
 * showed. The isCollect constructor flag switches the row into collect mode on every bind.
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
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.ResData
import com.zx.ymy.ui.mine.bClient.distribution.other.OtherTypeActivity
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * 资源列表项
 */
class ResAdapter(layoutResId: Int, var isDistribution: Boolean, var isCollect: Boolean = false) : BaseQuickAdapter<ResData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: ResData?) {
        if (helper!=null && item != null) {
            val view = helper.getView<ImageView>(R.id.mImagePicture)
            Glide.with(mContext)
                    .load(item.cover_image)
                    .apply(RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                            .placeholder(R.mipmap.default_img))
                    .into(view)
            helper.setText(R.id.mTextTitle, item.title)
                    .setText(R.id.mTextContent, item.description)
                    .setText(R.id.mTextPrice, MyUtils.doubleTrans(item.price).toString())
                    .setText(R.id.mTextCommission, "佣金约￥${MyUtils.doubleTrans(item.commission)}")

            //1、is_hot不等于1,隐藏热门标签，反之显示
            if (item.is_hot == 1) {
                helper.setGone(R.id.mTextHot, true)
            } else {
                helper.setGone(R.id.mTextHot, false)
            }

            //2、recommend_status不等于1,隐藏推荐标签，反之显示
            if ( item.recommend_status == 1) {
                helper.setGone(R.id.mTextRecommend, true)
            } else {
                helper.setGone(R.id.mTextRecommend, false)
            }

            //3、is_distribute不等于1,隐藏分销标签，反之显示
            if (item.is_distribute == 1) {
                helper.setVisible(R.id.mTextDistribute, true)
            } else {
                helper.setVisible(R.id.mTextDistribute, false)
            }

            // The cart view's click is registered as a child click only for specialty items.
            if(item.type == "specialty"){
                helper.setGone(R.id.mRlToshopcart,false)
                helper.addOnClickListener(R.id.mRlToshopcart)
            }else{
                helper.setGone(R.id.mRlToshopcart,false)
            }


            // 酒店显示进货价和门市价，隐藏佣金
            helper.setGone(R.id.mImageMore,false).setGone(R.id.mTextOtherPrice,true).setGone(R.id.mTextStatus,false)
            // The hotel type is looked up in Constant.resTypeMap. For hotels the main price
            // becomes purchase_price and price moves to the other-price line, overwriting the text
            // set above.
            if( item.type == Constant.resTypeMap.get("酒店") ){
                helper.setGone(R.id.mTextStock, false).setGone(R.id.mTextOtherPrice, true).setGone(R.id.mTextStart, false)
                        .setVisible(R.id.hint1, true)
                        .setGone(R.id.mTextCommission,false)
                        .setText(R.id.mTextPrice,MyUtils.doubleTrans(item.purchase_price).toString())
                        .setText(R.id.mTextOtherPrice, "门市价：￥${MyUtils.doubleTrans(item.price)}")
            }else{
                helper.setGone(R.id.mTextStock,false).setGone(R.id.mTextOtherPrice,false).setGone(R.id.mTextStart,true).setVisible(R.id.hint1,false)
                        .setGone(R.id.mTextCommission,true)
            }


            // 收藏模式：显示类型名（type_zh，特产除外），隐藏价格和小标签
            if (isCollect) {
                helper.setVisible(R.id.hint1, false).setVisible(R.id.mTextPrice, false)
                        .setVisible(R.id.mTextOtherPrice, false)
                        .setVisible(R.id.hint2, false).setGone(R.id.mTextHot, false).setGone(R.id.mTextRecommend, false)
                        .setGone(R.id.mTextCommission, false).setGone(R.id.mTextStart, false)
                        .setText(R.id.mTextTypeName, item.type_zh)

                if(item.type.isNullOrEmpty() || item.type == Constant.resTypeMap.get("特产")) {
                    helper.setGone(R.id.mTextTypeName, false)
                }else if( !item.type.isNullOrEmpty() ){
                    helper.setGone(R.id.mTextTypeName, true)
                }

            }


            // Visibility reads the static OtherTypeActivity.radioBtnIsVisible flag, so a change to
            // that flag only shows on rows bound afterwards. For example, with the flag true,
            // is_distribute 0 shows the button and is_distribute 1 hides it. The checked state
            // mirrors item.isSelect.
            val radioButton = helper.getView<RadioButton>(R.id.mRadioButton)
            // 单选框关闭或已分销时隐藏单选框
            radioButton.visibility = if (!OtherTypeActivity.radioBtnIsVisible || item.is_distribute==1) View.GONE else View.VISIBLE
            radioButton.isChecked=item.isSelect
        }


    }

}
