// Stand-in for BaseRecyclerViewAdapterHelper 2.x: an item that tells a multi-type adapter its type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
