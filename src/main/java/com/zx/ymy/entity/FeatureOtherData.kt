/*
 * Holds a fixed id with an editable field name and value.
 */
package com.zx.ymy.entity

data class FeatureOtherData(
    val id: Int,
    var field: String,
    var value: String
)
