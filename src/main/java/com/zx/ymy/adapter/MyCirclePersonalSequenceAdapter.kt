/*
 * Lists circle members in swipeable rows with avatar, nickname, sex, role and phone.
 * Add-recommend, cancel-recommend and delete report child clicks. Which recommend button is
 * visible depends on each item's recommend_status and on the static MyCirclePersonalActivity.type,
 * read at every bind.
 */
package com.zx.ymy.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.base.BaseSwipeAdapter
import com.zx.ymy.entity.UserInfoData
import com.zx.ymy.ui.mine.bClient.circle.MyCirclePersonalActivity
import com.zx.zsh.R

class MyCirclePersonalSequenceAdapter(layoutResId: Int) :
    BaseSwipeAdapter<UserInfoData, BaseViewHolder>(layoutResId) {

    /**
     * remove only closes all open swipe rows. It does not call super.remove, so the item stays in
     * the data and on screen.
     */
    override fun remove(position: Int) {
        mItemManger.closeAllItems()
    }

    override fun convert(helper: BaseViewHolder?, item: UserInfoData?) {
        if (helper == null) return
        // The footer is skipped; other rows register with the swipe manager at adapter position
        // minus header count.
        if (helper.adapterPosition != loadMoreViewPosition) {
            mItemManger.bindView(helper.itemView, helper.adapterPosition - headerLayoutCount)
        }
        // The null-item check follows the swipe binding, so even a row without data is tracked by
        // the manager.
        if (item == null) return

        //圆形头像
        Glide.with(mContext).load(item.avatar)
            .apply(RequestOptions().placeholder(com.zx.ymy.R.mipmap.ic_circle))
            .into(helper.getView(R.id.mCircleImage))
        //账户昵称
        helper.setText(R.id.mTextName, item.nickname)
            //用户性别
            .setText(R.id.mTextSex, if (item.sex_zh.isEmpty()) "未知" else item.sex_zh)
            //用户购买的身份
            .setText(R.id.mTextIDType, item.role_zh)
            //用户电话号码
            .setText(R.id.mTextPhone, item.mobile)
            //加推荐 取消推荐 删除按钮点击事件
            .addOnClickListener(com.zx.ymy.R.id.mTextAddRecommend)
            .addOnClickListener(com.zx.ymy.R.id.mTextCancelRecommend)
            .addOnClickListener(com.zx.ymy.R.id.delete)
        //用户设置为推荐的标识
        if (item.recommend_status == 1) {
            //已推荐
            helper.setGone(com.zx.ymy.R.id.mTextAddRecommend, false)
            // recommend_status 1 shows only the cancel button.
            helper.setGone(com.zx.ymy.R.id.mTextCancelRecommend, true)
        } else {
            //未推荐
            helper.setGone(com.zx.ymy.R.id.mTextAddRecommend, true)
            // Any other status, including 0 or unexpected values, shows only the add button.
            helper.setGone(com.zx.ymy.R.id.mTextCancelRecommend, false)
        }
        // When type is 2, both buttons are hidden whatever the status. This must follow the status
        // branch so that it overrides it.
        if (MyCirclePersonalActivity.type == 2) {
            helper.setGone(com.zx.ymy.R.id.mTextAddRecommend, false)
            helper.setGone(com.zx.ymy.R.id.mTextCancelRecommend, false)
        }
    }
}
