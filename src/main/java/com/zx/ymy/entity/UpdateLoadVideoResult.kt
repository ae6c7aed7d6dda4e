/*
 * Has the same shape as UpLoadPictureResult: four immutable strings, two paths and two names.
 */
package com.zx.ymy.entity

data class UpdateLoadVideoResult(
 val full_path: String,
 val name: String,
 val original_name: String,
 val path: String
)
