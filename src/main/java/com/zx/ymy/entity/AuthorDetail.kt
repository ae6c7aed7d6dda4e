package com.zx.ymy.entity

/**
 * Data class, so equality and hashCode cover every field. Ratings are strings, and the _html
 * fields carry markup for display. The _zh fields are ready-made text beside the raw values, such
 * as goodat_type next to goodat_type_zh. All fields are non-null, so a missing value cannot be
 * stored.
 */
data class AuthorDetail(
    val avatar: String,//头像
    val followed: Int,//是否已关注
    val goodat_type: List<String>,//跟团类型
    val goodat_type_zh: String,//跟团类型中文描述
    val guide_years: Int,//从业年限
    val guide_years_zh: String,//从业年限中文描述
    val language_zh: String,//语言
    val service_area: String,//服务区域
    val role: String,//角色
    val role_zh: String,
    val id: Int,
    val mobile: String,//手机号
    val nickname: String,//昵称
    val `opening_word`: String,//开场白
    val profile: String,//个人简介
    val `profile_brief`: String,//个人简介简短
    val rating: String,//综合评分
    val `rating_user`: String,//用户评分
    val `rating_agency`: String,//机构评分
    val `rating_platform`: String,//平台评分
    val rating_html: String,//带html的综合评分
    val sex: Int,//性别
    val `sex_html`: String,//带html的性别
    val `sex_zh`: String,//性别
    val truename: String,//真实姓名
    val username: String,
    val service_people: Int//服务人次
)
