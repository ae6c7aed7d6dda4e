/*
 * Makes smooth scrolls in a RecyclerView slower.
 */
package com.beldaria.ymylive.lvb.chat;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 平滑滚动放慢的 LinearLayoutManager（聊天与观众头像列表滚到新消息时用）。
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // calculateSpeedPerPixel gives milliseconds per pixel, so tripling it makes the
                // scroll three times slower: at a base of 0.1 ms per pixel, 1000 pixels take 300
                // ms instead of 100.
                return 3 * super.calculateSpeedPerPixel(displayMetrics);
            }
        };
        // A new scroller is built on every call for the target position; the state argument is not
        // used.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
