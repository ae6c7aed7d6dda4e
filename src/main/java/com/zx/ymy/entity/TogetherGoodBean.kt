/*
 * Immutable goods record: two ids, two title strings, an image and a content-type string.
 */
package com.zx.ymy.entity

data class TogetherGoodBean(
    val goods_id: String,
    val title: String,
    val id:Int,
    val goods_title:String,
    val goods_image:String,
    val home_content_type:String

)
