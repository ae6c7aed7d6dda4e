/*
 * Carries payment parameters that Gson fills from JSON. Every field is nullable and defaults to
 * null, so any key missing from the payload stays null.
 */
package com.zx.ymy.entity

import com.google.gson.annotations.SerializedName

/**
 * Because package is a Kotlin keyword, its JSON key maps to packageValue through SerializedName.
 * The other properties use their own names as keys.
 */
data class WXPayParamForUnionPay(
    val appid: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val timestamp: String? = null,
    val noncestr: String? = null,
    val miniuser: String? = null,
    val minipath: String? = null,

    @SerializedName("package")
    val packageValue: String? = null,

    @SerializedName("sign")
    val sign: String? = null
)
