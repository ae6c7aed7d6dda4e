/*
 * Binds CircleListData into a member row that shows the avatar, nickname, role text and mobile
 * number, plus an icon chosen from the sex code.
 */
package com.zx.ymy.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.CircleListData
import com.zx.zsh.R

/**
 * 店铺详情 圈子adapter
 */
class StoreCircleAdapter(layoutResId: Int) : BaseQuickAdapter<CircleListData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: CircleListData?) {
        // The avatar is loaded with the ic_circle placeholder. The name, role and mobile are set
        // in one chained call.
        if (helper != null && item != null) {


            //显示 用户头像
            Glide.with(mContext)
                    .load(item.avatar)
                    .apply(RequestOptions().placeholder(com.zx.ymy.R.mipmap.ic_circle))
                    .into(helper.getView<ImageView>(R.id.mCircleImage))


            //显示 名字
            helper.setText(com.zx.ymy.R.id.mTextWorkShopName, item.nickname)
                    //显示 身份 (游客:)
                    .setText(R.id.mTextIDType, item.role_zh)
                    .setText(R.id.mTextPhone, item.mobile)

            //1=男，2=女,0=未知 (显示性别图标)
            if (item.sex == 1) {
                helper.setImageResource(R.id.mImageSex, com.zx.ymy.R.mipmap.male)
            } else if (item.sex == 2) {
                helper.setImageResource(R.id.mImageSex, com.zx.ymy.R.mipmap.female)
            } else {
                // Any code other than 1 or 2 sets the white color resource as the image. This
                // replaces a male or female icon left in a recycled row.
                helper.setImageResource(R.id.mImageSex, com.zx.ymy.R.color.white)
            }

        }
    }
}
