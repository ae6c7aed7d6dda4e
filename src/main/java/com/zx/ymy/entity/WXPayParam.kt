/*
 * Holds payment request fields as strings, mapped by Gson from JSON keys.
 */
package com.zx.ymy.entity

import com.google.gson.annotations.SerializedName

data class WXPayParam(
        val appid: String? = null,
        val partnerid: String? = null,
        val prepayid: String? = null,
        val timestamp: String? = null,
        val noncestr: String? = null,
        @SerializedName("package")
        val packageValue: String? = null,
        @SerializedName("sign")
        val sign: String? = null
)
