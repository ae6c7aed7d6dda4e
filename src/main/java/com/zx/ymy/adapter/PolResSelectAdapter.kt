/*
 * Binds ResData items into rows showing the cover, city, title, description, purchase price and
 * sale price. Each row also has a room section that expands and collapses. The open state lives on
 * the item's isVisible flag, so convert restores it whenever a recycled row is rebound. The
 * mCheckMore click handler flips the section, the hint text and the arrow rotation, and writes the
 * new state back to the same item. A two-Int callback can be stored through
 * setSelectCheckButtonCallBack.
 */
package com.zx.ymy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.ResData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class PolResSelectAdapter(layoutResId: Int) :
        BaseQuickAdapter<ResData, BaseViewHolder>(layoutResId) {
    /**
     * Holds the callback set through setSelectCheckButtonCallBack; it stays null until that is
     * called.
     */
    private var selectCheckButtonCallBack: ((Int, Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: ResData?) {
        if (helper != null && item != null) {
            val view = helper.getView<ImageView>(R.id.mImagePicture)
            Glide.with(mContext).load(item.cover_image)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4F)))
                            .placeholder(R.drawable.shape_e1e1e1_radius4)).into(view)
            helper?.setText(R.id.mTextCityName, item.city)?.setText(R.id.mTextTitleName, item.title)
                    ?.setText(R.id.mTextContent, item.description)?.setText(R.id.mTextPurchasePrice, MyUtils.doubleTrans(item.purchase_price))
                    ?.setText(R.id.mTextPrice, "售卖价:￥" + MyUtils.doubleTrans(item.price))

            val recyclerView = helper.getView<RecyclerView>(R.id.mRecycleViewRoom)
            val mCheckMore = helper.getView<LinearLayout>(R.id.mCheckMore)
            val mLinearRoom = helper.getView<LinearLayout>(R.id.mLinearRoom)
            val mImageUpDown = helper.getView<ImageView>(R.id.mImageUpDown)
            // State is read from the item, not the view, so a recycled row shows the state of the
            // item it now holds rather than that of its previous item.
            if (item.isVisible) {
                helper.setGone(R.id.mLinearRoom, true)
                helper.setText(R.id.mTextHint, "收起")
                // A 180° rotation turns the arrow to the open position; 0° restores it.
                mImageUpDown.rotation = 180f

            } else {
                helper.setGone(R.id.mLinearRoom, false)
                helper.setText(R.id.mTextHint, "查看更多房型")
                mImageUpDown.rotation = 0f

            }
            // Each bind replaces the previous listener, so the handler always acts on the helper
            // and item of the current bind.
            mCheckMore.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // The toggle reads the view's current visibility. Both this handler and the
                    // bind code above keep it matched to item.isVisible.
                    if (mLinearRoom.visibility == View.VISIBLE) {
                        helper.setGone(R.id.mLinearRoom, false)
                        helper.setText(R.id.mTextHint, "查看更多房型")
                        mImageUpDown.rotation = 0f
                        item.isVisible = false
                    } else {
                            item.isVisible = true
                            helper.setGone(R.id.mLinearRoom, true)
                            helper.setText(R.id.mTextHint, "收起")
                            mImageUpDown.rotation = 180f

                    }


                }

            })
        }
    }


    /**
     * Stores the callback, replacing any one stored earlier.
     */
    fun setSelectCheckButtonCallBack(callBack: (Int, Int) -> Unit) {
        selectCheckButtonCallBack = callBack
    }

}
