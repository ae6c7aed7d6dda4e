/*
 * Pairs a title with its content, and both can be reassigned.
 */
package com.zx.ymy.entity

data class HotelDescription(var title: String, var content: String)
