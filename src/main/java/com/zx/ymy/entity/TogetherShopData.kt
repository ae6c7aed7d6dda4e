/*
 * Top-level immutable container holding a banner list and a list of TogetherShopBean sections.
 */
package com.zx.ymy.entity

data class TogetherShopData (
    val banner_images:List<TogetherBannerBean>,
    val home_contents:List<TogetherShopBean>


)
