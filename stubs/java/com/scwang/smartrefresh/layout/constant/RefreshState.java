// Stand-in for SmartRefreshLayout 1.x: the states of a refresh layout (idle, pulled, refreshing, loading more).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * The library has more, such as release and finish states.
     */
    None, PullDownToRefresh, Refreshing, PullUpToLoad, Loading
}
