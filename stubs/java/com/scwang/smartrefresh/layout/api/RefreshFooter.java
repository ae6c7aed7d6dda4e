// Stand-in for SmartRefreshLayout 1.x: a view shown under the content while it is pulled up or loading more.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    void onStateChanged(RefreshState state, boolean noMoreData);
}
