// Stand-in for SmartRefreshLayout 1.x: the refresh layout as its listeners see it, to end a refresh or a load.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
