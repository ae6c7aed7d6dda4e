/*
 * Binds LiveRoomBean rows, from the list the activity owns, into grid cards. Each card gets its
 * precomputed height, start time, title, like state and count, cover image and a status panel.
 * Clicks and delete taps are forwarded to OnItemClickListener with the holder's current position.
 * A footer view type exists, but getItemViewType always returns the content type, so only item
 * cards are created.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.demo.lvb.R;
import com.beldaria.ymylive.lvb.myliveroom.bean.LiveRoomBean;
import com.beldaria.ymylive.lvb.utils.DateUtils;
import com.beldaria.ymylive.lvb.utils.Glideloader;
import com.beldaria.ymylive.lvb.widget.OnLoadMoreListener;

import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> {

    //内容视图
    private static final int TYPE_CONTENT = 0;
    //加载更多视图
    private static final int TYPE_FOOTER = 1;
    /**
     * Same list instance the activity mutates; the activity calls the notify methods after
     * changing it.
     */
    private List<LiveRoomBean> lists;
    private Context context;
    private OnItemClickListener mListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public MyRecyclerAdapter(Context context, List<LiveRoomBean> all) {
        this.context = context;
        this.lists = all;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        // Reached only for view type 1, which inflates the footer layout with the application
        // context.
        if (type == TYPE_FOOTER) {
            View view = LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.activity_refreshlayout_foot, parent, false);
            return new FootViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_mylive_room_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ViewGroup.LayoutParams paramsl = holder.itemView.getLayoutParams();
        LiveRoomBean liveRoomBean = lists.get(position);
        // Uses the height stored on the bean so the staggered grid lays out cards at a fixed size.
        paramsl.height = liveRoomBean.getHeight();
        holder.itemView.setLayoutParams(paramsl);
        StringBuffer stringBuffer = new StringBuffer();
        // The formatted start time is followed by the start_title string.
        String strTime = DateUtils.getStrTime2(liveRoomBean.getStarttime());
        stringBuffer.append(strTime).append(context.getResources().getString(R.string.start_title));
        holder.mTvStliveTime.setText(stringBuffer.toString());//创建时间
        holder.mTv.setText(liveRoomBean.getTitle());
        // The like icon shows as selected only when the count is above zero.
        if(liveRoomBean.getLikeCount()>0){
            holder.iv_like.setBackgroundResource(R.drawable.like_select);
        }else{
            holder.iv_like.setBackgroundResource(R.drawable.like_unselect);
        }
        holder.mTvlikeNum.setText(""+liveRoomBean.getLikeCount());
        Glideloader.loadimage(liveRoomBean.getCover_path(), context, holder.mRoundImageView);
        setstatusLayout(holder, liveRoomBean.getStatus());
        // Listeners are attached only if a listener was set before this row was bound; rows bound
        // earlier keep no click handling.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than using the bound position, so
                    // rows shifted by removals report their current index.
                    int pos = holder.getLayoutPosition();
                    mListener.ItemClickListener(holder.itemView, pos);
                }
            });

            // Long presses are consumed here and never reach ItemLongClickListener.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            holder.mRldelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mListener.ItemDeleteListener(holder.mRldelete, pos);
                }
            });
        }

    }

    /**
     *直播间状态
     * @param holder
     * @param status  0尚未开始，1直播中，-1、-2直播结束
     */
    private void setstatusLayout(MyViewHolder holder, int status) {
        // Unknown status codes fall back to the not-started panel, so exactly one of the three
        // panels is visible in every case.
        switch (status) {
            case 0:
                holder.mLlnotstarted.setVisibility(View.VISIBLE);
                holder.mLloning.setVisibility(View.GONE);
                holder.mLlfinished.setVisibility(View.GONE);
                break;
            case 1:
                holder.mLlnotstarted.setVisibility(View.GONE);
                holder.mLloning.setVisibility(View.VISIBLE);
                holder.mLlfinished.setVisibility(View.GONE);
                break;
            case -1:
            case -2:
                holder.mLlnotstarted.setVisibility(View.GONE);
                holder.mLloning.setVisibility(View.GONE);
                holder.mLlfinished.setVisibility(View.VISIBLE);
                break;
            default:
                holder.mLlnotstarted.setVisibility(View.VISIBLE);
                holder.mLloning.setVisibility(View.GONE);
                holder.mLlfinished.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 列表item数量
     * @return item数量
     */
    @Override
    public int getItemCount() {
        return lists.size();
    }


    /**
     * Implemented by the activity; positions passed in are layout positions at the moment of the
     * tap.
     */
    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);

        void ItemLongClickListener(View view, int position);

        void ItemDeleteListener(View view, int position);
    }

    /**
     * Every row is a content row, so onCreateViewHolder never takes the footer branch.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTENT;
    }
}
