// Stand-in for SmartRefreshLayout 1.x: the plain refresh header, one line of text telling the state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsHeader extends TextView implements RefreshHeader {
    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(14);
        setHeight((int) (60 * getResources().getDisplayMetrics().density));
        onStateChanged(RefreshState.None, false);
    }

    @Override
    public void onStateChanged(RefreshState state, boolean noMoreData) {
        // The library's header also shows release and finished texts, an arrow or progress icon,
        // and the last update time.
        setText(state == RefreshState.Refreshing ? "正在刷新..." : "下拉可以刷新");
    }
}
