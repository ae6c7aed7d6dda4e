/*
 * Position data for one item in a grouped list. The caller sets the group size and the item's
 * index, and the two checks compare them.
 */
package com.zx.ymy.entity

/**
 * 分组（吸顶标题）信息：groupId 为分组序号，title 为分组标题；
 * groupLength 为本组条目数，position 为条目在本组中的位置。
 */
class GroupInfo(var groupId: Int, var title: String?) {
    /**
     * Both start at 0, so before the setters run an item counts as first (0 == 0) but not last (0
     * != -1).
     */
    private var groupLength = 0
    private var position = 0

    fun setGroupLength(groupLength: Int) {
        this.groupLength = groupLength
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    // 本组第一个条目
    fun isFirstViewInGroup(): Boolean = position == 0

    // 本组最后一个条目
    fun isLastViewInGroup(): Boolean = position == groupLength - 1
}
