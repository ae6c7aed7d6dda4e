/*
 * Immutable value holding one room's details, with every field, even price and capacity, kept as
 * text.
 */
package com.zx.ymy.entity

data class RoomsData(
        val bed_type: String,
        val breakfast: String,
        val builtuparea: String,
        val capacity: String,
        val description: String,
        val facility: String,
        val floor: String,
        val price: String,
        val title: String
)
