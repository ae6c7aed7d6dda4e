/*
 * Keeps the view references of one row in the product selection list, found once by id when the
 * holder is created.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.demo.lvb.R;
import com.beldaria.ymylive.lvb.widget.RoundImageView;

/**
 * 选择带货商品列表的一行（item_goods_select_layout）。
 */
class SelectViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private fields let same-package adapters set image, title, description, price, type
     * label and the circle icon directly.
     */
    RoundImageView mRoundImageView;
    TextView mTvTitle;
    TextView mTvDesc;
    TextView mTvPrice;
    TextView mTextTypeName;
    ImageView iv_circle;

    SelectViewHolder(View view) {
        super(view);
        mRoundImageView = view.findViewById(R.id.roundimageview);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvDesc = view.findViewById(R.id.tv_desc);
        mTvPrice = view.findViewById(R.id.tv_price);
        mTextTypeName = view.findViewById(R.id.mTextTypeName);
        iv_circle = view.findViewById(R.id.iv_circle);
    }
}
