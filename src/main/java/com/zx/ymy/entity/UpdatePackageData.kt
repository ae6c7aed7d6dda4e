/*
 * Mostly immutable record; only quantity and isSelect are var, so they can change after
 * construction.
 */
package com.zx.ymy.entity

data class UpdatePackageData (
    val _remove_: String,
    val desc: String,
    val id: String,
    val price: String,
    val show_price: String,
    val purchase_price: String,
    var quantity: Int,
    val title: String,
    var isSelect: Boolean

)
