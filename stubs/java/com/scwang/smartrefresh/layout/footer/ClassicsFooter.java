// Stand-in for SmartRefreshLayout 1.x: the plain refresh footer, one line of text telling the state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(14);
        setHeight((int) (60 * getResources().getDisplayMetrics().density));
        onStateChanged(RefreshState.None, false);
    }

    @Override
    public void onStateChanged(RefreshState state, boolean noMoreData) {
        // The library's footer also has release-to-load and load-finished texts and an arrow or
        // progress icon. This one has neither.
        setText(noMoreData ? "没有更多数据了" : state == RefreshState.Loading ? "正在加载..." : "上拉加载更多");
    }
}
