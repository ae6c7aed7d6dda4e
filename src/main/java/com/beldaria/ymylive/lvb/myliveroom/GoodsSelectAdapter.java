/*
 * Binds a list of LiveGoodDetailsBean to rows that show the goods picture, title, description,
 * price, an optional type label and a select/unselect circle. The adapter keeps a reference to the
 * caller's list, so the caller changes the data and then calls a notify method. A tap on the
 * circle is passed to the OnItemClickListener with the row's current position. Whether a row shows
 * as selected is read from the bean's getSeclect flag on each bind.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.content.Context;
import android.util.Log;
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

/*
 *    Desc: 直播间选择带货商品列表
*/
public class GoodsSelectAdapter extends RecyclerView.Adapter<SelectViewHolder> {

    private Context context;
    private List<LiveGoodDetailsBean> lists;
    /**
     * Neither TYPE_FOOTER nor TYPE_CONTENT changes layout choice here, because getItemViewType
     * returns TYPE_CONTENT for every position.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_CONTENT = 0;
    private OnItemClickListener mListener;

    //加载更多回调
    private OnLoadMoreListener mOnLoadMoreListener;

    public GoodsSelectAdapter(Context context, List<LiveGoodDetailsBean> lists) {
        this.context = context;
        // The list is held by reference, so items the caller adds or changes show up after it
        // calls notifyDataSetChanged.
        this.lists = lists;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTENT;
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_select_layout, parent, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SelectViewHolder holder, final int position) {
        holder.itemView.getLayoutParams();

        final LiveGoodDetailsBean bean = lists.get(position);
        Glideloader.loadimage(bean.getThumb(), context, holder.mRoundImageView);
        holder.mTvTitle.setText(bean.getTitle());
        holder.mTvDesc.setText(bean.getDes());
        // getPrice must not be null here, or toString throws while the row is bound.
        holder.mTvPrice.setText("￥" + bean.getPrice().toString());
        // The circle icon is set in both branches, so a recycled row never keeps the previous
        // item's selection state.
        if (bean.getSeclect()) {
            holder.iv_circle.setBackgroundResource(R.drawable.icon_good_select);
        } else {
            holder.iv_circle.setBackgroundResource(R.drawable.icon_good_unselect);
        }

        holder.iv_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bind argument, because
                // rows can move after they were bound.
                int position = holder.getLayoutPosition();
                // setOnClickListener must be called before a click arrives, or mListener is null.
                mListener.ItemClickListener(holder.itemView, position);
            }
        });
        Log.d("chh","bean.getType_zh():"+bean.getType_zh());
        // A null type hides the label; an empty text is set as well, so a recycled row shows no
        // stale type.
        holder.mTextTypeName.setVisibility(bean.getType_zh() != null ? View.VISIBLE : View.GONE);
        holder.mTextTypeName.setText(bean.getType_zh() != null ? bean.getType_zh() : "");
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    //建立RecyclerView自定义事件接口
    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);

        void ItemLongClickListener(View view, int position);

        void ItemDeleteListener(View view, int position);
    }
}
