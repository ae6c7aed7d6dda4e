/*
 * Holds two lists of Public items, private and public.
 */
package com.zx.ymy.entity

/**
 * Backticks let the Kotlin modifiers serve as property names.
 */
data class TagsData(
    val `private`: List<Public>,
    val `public`: List<Public>
)
