/*
 * Binds one slot of an image picker grid, either the add button or a chosen picture. The picture
 * is loaded with Glide, center-cropped with 4 dp rounded corners. In this holder, setGone(id,
 * true) shows a view and false hides it.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.SelectImageData

class SelectImageAdapter(layoutResId: Int) :
        BaseQuickAdapter<SelectImageData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: SelectImageData?) {
        if(helper!=null&&item!=null){
            // The add slot shows only the default panel. A picture slot shows the image and its
            // delete button and hides the panel.
            if(item.isAddBtn){
                helper.setGone(R.id.mImagePicture,false)
                    .setGone(R.id.mImageDelete,false)
                    .setGone(R.id.mLinearDefault,true)
            }else{
                helper.setGone(R.id.mImagePicture,true)
                    .setGone(R.id.mImageDelete,true)
                    .setGone(R.id.mLinearDefault,false)
                Glide.with(mContext)
                    .load(item.path)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f))).placeholder(R.drawable.shape_f8f8f8_radius4))
                    .into(helper.getView<ImageView>(R.id.mImagePicture))
            }
            // Both children are registered on every bind, whether visible or not. Taps reach the
            // adapter's child click listener, where the owner can tell delete from add by the view
            // id.
            helper?.addOnClickListener(R.id.mImageDelete)?.addOnClickListener(R.id.mLinearDefault)
        }
    }
}
