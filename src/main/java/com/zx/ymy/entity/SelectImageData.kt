package com.zx.ymy.entity

/**
 * 已选图片或默认路径
 */
data class SelectImageData (
    var path:String,
    var netUrl:Boolean,
    var isAddBtn:Boolean

)
