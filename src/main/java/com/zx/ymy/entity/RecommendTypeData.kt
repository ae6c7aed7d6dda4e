/*
 * Plain value holding one recommendation category and its mutable selection flag.
 */
package com.zx.ymy.entity

data class RecommendTypeData constructor(var type: String, var title: String, var select: Boolean)
