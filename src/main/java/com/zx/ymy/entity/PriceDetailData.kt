package com.zx.ymy.entity

/**
 * 价格明细实体
 */
data class PriceDetailData(val name: String, val priceAndNum: String)
