/*
 * Generic server reply envelope, with the payload carried in data.
 */
package com.zx.ymy.base

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String?,
    val token: String?,
    val data: T?
)
