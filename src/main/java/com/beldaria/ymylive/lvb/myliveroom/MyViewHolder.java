/*
 * Holds the views of one grid card, looked up once when the holder is created, so the adapter can
 * fill a recycled card without searching its layout again.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.demo.lvb.R;
import com.beldaria.ymylive.lvb.widget.RoundImageView;

class MyViewHolder extends RecyclerView.ViewHolder {
    ImageView iv_like;
    TextView mTv;
    TextView mTvlikeNum;
    TextView mTvStliveTime;
    RoundImageView mRoundImageView;
    RelativeLayout mRldelete;
    /**
     * One of three status panels; the adapter keeps exactly one of them visible for each room.
     */
    LinearLayout mLloning;
    LinearLayout mLlfinished;
    LinearLayout mLlnotstarted;


    public MyViewHolder(View view) {
        super(view);
        iv_like = view.findViewById(R.id.iv_like);
        mTv = view.findViewById(R.id.textView);
        mTvlikeNum = view.findViewById(R.id.tv_like_num);
        mTvStliveTime = view.findViewById(R.id.tv_start_time);
        mRoundImageView = view.findViewById(R.id.roundimageview);
        mRldelete = view.findViewById(R.id.rl_delete);
        mLloning = view.findViewById(R.id.ll_live_oning);
        mLlfinished = view.findViewById(R.id.ll_live_finish);
        mLlnotstarted = view.findViewById(R.id.ll_live_notstarted);

    }
}
