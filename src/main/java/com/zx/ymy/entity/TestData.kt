/*
 * Mutable record pairing an Int image value with title and price strings.
 */
package com.zx.ymy.entity

data class TestData(var img:Int,var title:String,var price:String)
