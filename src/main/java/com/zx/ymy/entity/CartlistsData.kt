/*
 * Combines grouped list items, a flat cart list, and an integer count.
 */
package com.zx.ymy.entity

data class CartlistsData(
        val list: List<CartlistsItemData>,
        val cart: List<CartData>,
        val count: Int)
