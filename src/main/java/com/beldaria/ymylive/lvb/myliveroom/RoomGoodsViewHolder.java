/*
 * Holds the view references of one product row in the explain list, found once by id so binding
 * does not search the layout again.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.demo.lvb.R;
import com.beldaria.ymylive.lvb.widget.RoundImageView;

/**
 * 直播间讲解商品列表的一行（item_goods_explain_layout）。
 */
class RoomGoodsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private so an adapter in the same package can bind image, title, description, price
     * and explain control directly.
     */
    RoundImageView mRoundImageView;
    TextView mTvTitle;
    TextView mTvDesc;
    TextView mTvPrice;
    TextView tv_explain;

    RoomGoodsViewHolder(View view) {
        super(view);
        mRoundImageView = view.findViewById(R.id.roundimageview);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvDesc = view.findViewById(R.id.tv_desc);
        mTvPrice = view.findViewById(R.id.tv_price);
        tv_explain = view.findViewById(R.id.tv_explain);
    }
}
