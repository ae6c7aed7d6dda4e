package com.zx.ymy.entity

/**
 * 购物车
 * */
data class CartData(
        val product: ShopcarData,//商品信息
        val id: Int,//购物车id
        val amount: Int)//购买数量
