/*
 * Pairs a title with a mutable select flag.
 */
package com.zx.ymy.entity

/**
 * Changing select alters equals and hashCode.
 */
data class TitleType(val title: String, var select:Int)
