package com.zx.ymy.entity

/**
 * Times are kept as the strings received, so nowtime should be compared with starttime and endtime
 * to judge the signup window rather than the device clock.
 */
data class VoteActivityInfo(
    val id: Int,  //活动ID
    val name: String,   //活动名称
    val description: String,  //活动介绍
    val endtime: String,  //报名截止时间
    val starttime: String,   //报名开始时间
    val status: Int,   //是否启动
    val participate_number: Int,  //报名数量
    val vote_number: Int, //投票数量
    val visits: Int,   //浏览量
    val rule: String,   //投票规则
    val cover_image: String,   //封面图
    val poster_image: String,  //微信海报
    val poster_slogan: String, //帖子文字
    val nowtime:String,       //当前时间
    val banner_image: List<bannerimg>
)
