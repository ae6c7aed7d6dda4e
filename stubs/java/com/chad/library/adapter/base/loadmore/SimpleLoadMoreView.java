// Stand-in for BaseRecyclerViewAdapterHelper 2.x: the default load-more footer (one line of text).
package com.chad.library.adapter.base.loadmore;

public final class SimpleLoadMoreView extends LoadMoreView {
}
