/*
 * Wraps the data array of vote member records in one list.
 */
package com.zx.ymy.entity

data class VoteMemberList(
    val data: List<VoteMemberDetail>
)
