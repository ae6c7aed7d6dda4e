/*
 * Immutable value of an id, a title and a cover image string, compared field by field.
 */
package com.zx.ymy.entity

data class Participate(val id: Int, val title: String, val cover_image: String)
