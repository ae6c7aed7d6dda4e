/*
 * Holds one day's title, travel date, weekday, stock counts and prices as an immutable value type.
 */
package com.zx.ymy.entity

/**
 * Equality and hashCode cover all fourteen properties, and remainder_quantity is stored as given
 * rather than computed from quantity and ordered_quantity.
 */
data class Team (val boutique_id:Int,
                 val date_status:String,
                 val day:String,
                 val day_zh:String,
                 val id:Int,
                 val ordered_quantity:Int,
                 val price:Double,
                 val purchase_price:Double,
                 val quantity:Int,
                 val remainder_quantity:Int,
                 val title:String,
                 val travel_date:String,
                 val week:Int,
                 val week_zh:String)
