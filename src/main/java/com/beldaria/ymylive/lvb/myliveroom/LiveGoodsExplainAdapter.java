/*
 * Binds LiveGoodDetailsBean items to rows that show the picture, title, description, price and an
 * explain button. The button's background, text and colour come from the bean's isExplain flag, so
 * the owner changes the flags in the shared list and calls notifyDataSetChanged to restyle the
 * rows. A tap on the button reports the row's current position to the OnItemClickListener.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.demo.lvb.R;
import com.beldaria.httplib.Bean.LiveGoodDetailsBean;
import com.beldaria.ymylive.lvb.utils.Glideloader;
import com.beldaria.ymylive.lvb.widget.OnLoadMoreListener;

import java.util.List;

/**
 * 直播间商品 讲解 Adapter
 */
public class LiveGoodsExplainAdapter extends RecyclerView.Adapter<RoomGoodsViewHolder> {

    private Context context;
    private List<LiveGoodDetailsBean> lists;
    private OnItemClickListener mListener;

    //加载更多回调
    private OnLoadMoreListener mOnLoadMoreListener;

    public LiveGoodsExplainAdapter(Context context, List<LiveGoodDetailsBean> lists) {
        this.context = context;
        // The list is kept by reference; the owning Activity adds to it and updates its flags.
        this.lists = lists;
    }
    public void setOnClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public RoomGoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_explain_layout, parent, false);
        return new RoomGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RoomGoodsViewHolder holder, final int position) {
        holder.itemView.getLayoutParams();

        final LiveGoodDetailsBean bean = lists.get(position);
        Glideloader.loadimage(bean.getThumb(), context, holder.mRoundImageView);
        holder.mTvTitle.setText(bean.getTitle());
        holder.mTvDesc.setText(bean.getDes());
        // The price must be non-null, because toString is called on it directly.
        holder.mTvPrice.setText("￥" + bean.getPrice().toString());

        // Both branches set background, text and colour, so a recycled row never keeps the
        // previous item's explain styling.
        if (bean.isExplain()) {
            holder.tv_explain.setBackgroundResource(R.drawable.icon_explain_select);
            holder.tv_explain.setText(context.getResources().getString(R.string.explaining));
            holder.tv_explain.setTextColor(context.getResources().getColor(R.color.colorexplain));
        } else {
            holder.tv_explain.setBackgroundResource(R.drawable.icon_explain_unselect);
            holder.tv_explain.setText(context.getResources().getString(R.string.toexplain));
            holder.tv_explain.setTextColor(context.getResources().getColor(R.color.colortoexplain));
        }

        holder.tv_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it still matches mData if rows were moved
                // or rebound.
                int position = holder.getLayoutPosition();
                // A listener must be set through setOnClickListener before any tap, or this call
                // fails on null.
                mListener.ItemClickListener(holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so rows added by the owner appear after it notifies.
        return lists.size();
    }

    //建立RecyclerView自定义事件接口
    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);
        void ItemLongClickListener(View view, int position);
        void ItemDeleteListener(View view, int position);
    }
}
