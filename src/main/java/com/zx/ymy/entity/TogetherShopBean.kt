/*
 * Immutable record pairing description, id, type and image with a nested list of TogetherGoodBean
 * items.
 */
package com.zx.ymy.entity

data class TogetherShopBean (
    val description:String,
    val id:Int,
    val type:String,
    val image:String,
    val goods:List<TogetherGoodBean>


)
