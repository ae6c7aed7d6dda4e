/*
 * Mutable holder for a video post's cover image, title, position, video, related product, city
 * code and tags.
 */
package com.zx.ymy.entity

data class ReleaseVideoBody (
    var cover_image:String,
    var title:String,
    var position: Position,
    var video:String,
    var related_product_id:String,
    var city_code:String,
    var tags:ArrayList<String>

)
