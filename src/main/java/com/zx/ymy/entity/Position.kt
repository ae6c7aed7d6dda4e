/*
 * Mutable place record; latitude and longitude are kept as strings.
 */
package com.zx.ymy.entity

data class Position(
    var adcode: String,
    var address: String,
    var businessArea: String,
    var latitude: String,
    var longitude: String,
    var name: String,
    var pcode: String
)
