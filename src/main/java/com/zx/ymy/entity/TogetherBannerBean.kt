/*
 * Immutable banner record with a non-null image URL, an Int id and a description.
 */
package com.zx.ymy.entity

data class TogetherBannerBean (val image_url:String, val id:Int, val description:String)
