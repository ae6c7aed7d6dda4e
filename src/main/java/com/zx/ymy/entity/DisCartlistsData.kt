/*
 * Immutable CartData list with a count stored separately, not derived from the list size.
 */
package com.zx.ymy.entity

data class DisCartlistsData(val list: List<CartData>, val count: Int)
