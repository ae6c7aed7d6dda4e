/*
 * Wraps a list of CouponsItemData records in the lists field.
 */
package com.zx.ymy.entity

data class CouponsData(
    val lists: List<CouponsItemData>
)
