/*
 * Groups four immutable strings into one value: two paths and two names.
 */
package com.zx.ymy.entity

data class UpLoadPictureResult(
    val full_path: String,
    val name: String,
    val original_name: String,
    val path: String
)
