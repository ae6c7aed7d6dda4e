/*
 * Wraps the data array of vote activity details in one list.
 */
package com.zx.ymy.entity

data class VoteActivityList(
    val data:List<VoteActivityDetail>
)
