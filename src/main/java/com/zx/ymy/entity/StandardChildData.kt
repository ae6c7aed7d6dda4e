/*
 * Data class of string fields in which only quantity is a var, so it alone can be reassigned after
 * construction.
 */
package com.zx.ymy.entity

data class StandardChildData(
    val boutique_id: String,
      val id: String,
      val price: String,
      val purchase_price: String,
      var quantity: String,
      val remainder_quantity: String,
      val show_price: String,
      val title: String,
      val travel_date: String,
      val week: String,
      val week_zh: String
)
