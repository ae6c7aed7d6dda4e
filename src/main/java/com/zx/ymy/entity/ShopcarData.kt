/*
 * Holds one cart row as a data class, so equality, hashCode and copy() cover all eleven
 * constructor fields.
 */
package com.zx.ymy.entity

/**
 * Only count, position, isselect and shopselect can change after construction; changing one also
 * changes equality and hashCode.
 */
data class ShopcarData(val shopname:String,
                       val title: String,
                       val cover_image: String,
                       var count: Int,
                       var position: Int,
                       var isselect: Int,
                       var shopselect: Int,
                       val purchase_price: String,
                       val price: String,
                       val id: Int,
                       val description: String)
