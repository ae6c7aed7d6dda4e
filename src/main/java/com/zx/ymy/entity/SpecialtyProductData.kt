package com.zx.ymy.entity

// 特产分类的商品信息数据
data class SpecialtyProductData(
    val amount: String,
    val cover_image: String,
    val end_date: String,
    val price: String,
    val show_price: Double,
    val quantity: Int,
    val start_date: String,
    val title: String,
    val author: AuthorDetail,
    val service_phone: String,
    val template_title: String
)
