package com.zx.ymy.entity

import com.google.gson.annotations.SerializedName

/**
 * 分页展示
 */
data class PageInfoModel<T>(
    //当前是第几页
    @SerializedName("current_page")
    var currentPage: Int,
    //返回的数据
    var data: ArrayList<T>,
    //最后一页
    @SerializedName("last_page")
    var lastPage: Int,
    //总共的条数
    @SerializedName("total")
    var total: Int?
)
