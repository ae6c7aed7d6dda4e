package com.zx.ymy.entity

/**
 *  购物车列表及商家
 * */
data class CartlistsItemData(
        val cart: List<CartData>,
        val nickname: String)
