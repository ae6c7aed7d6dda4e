/*
 * Callback that a list fires when the user reaches its end.
 */
package com.beldaria.ymylive.lvb.widget;

/**
 * 列表滑到底时加载下一页。
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
