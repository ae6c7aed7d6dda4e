// Stand-in for BaseRecyclerViewAdapterHelper 2.x: the load-more footer row and its state (waiting, loading, no more data).
package com.chad.library.adapter.base.loadmore;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A subclass may give a layout (getLayoutId) with a view shown while loading and one shown at the
 * end; without a layout the footer is one line of text.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public int getLayoutId() {
        return 0;
    }

    protected int getLoadingViewId() {
        return 0;
    }

    protected int getLoadEndViewId() {
        return 0;
    }

    public View createView(ViewGroup parent) {
        if (getLayoutId() != 0) {
            return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        TextView text = new TextView(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                parent.getResources().getDisplayMetrics());
        text.setPadding(0, pad, 0, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(13);
        text.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    /** Shows the current state on the footer row. */
    public void convert(BaseViewHolder holder) {
        if (getLayoutId() != 0) {
            if (getLoadingViewId() != 0) holder.setGone(getLoadingViewId(), loadMoreStatus == STATUS_LOADING);
            if (getLoadEndViewId() != 0) holder.setGone(getLoadEndViewId(), loadMoreStatus == STATUS_END);
        } else if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(loadMoreStatus == STATUS_LOADING ? "正在加载..."
                    : loadMoreStatus == STATUS_END ? "没有更多数据了" : "");
        }
    }
}
