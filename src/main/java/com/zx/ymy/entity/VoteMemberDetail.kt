package com.zx.ymy.entity

/**
 * heat, is_vote and sort are var so a row can be updated in place after a vote without rebuilding
 * it.
 */
data class VoteMemberDetail(
    val id: Int,     //成员投票ID
    var heat: Int,   //成员投票数量
    val participate: Participate,  //成员详细信息
    var is_vote: Int,    //是否被当前用户投票
    val user: UserInfo,    //成员用户信息
    val type: String,        //成员投票种类
    var sort: Int
)
