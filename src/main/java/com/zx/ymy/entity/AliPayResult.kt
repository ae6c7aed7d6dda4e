/*
 * Copies the resultStatus, result and memo entries of a string map into nullable properties; keys
 * must match exactly, and all other keys are ignored.
 */
package com.zx.ymy.entity

import android.text.TextUtils

class AliPayResult(private val rawResult: Map<String, String?>?) {
    /**
     * Stays null when the map lacks this key or maps it to null.
     */
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    init {
        // A null map leaves all three properties null.
        if (rawResult != null) {
            for (key in rawResult.keys) {
                val value = rawResult[key]
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult[key]
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult[key]
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult[key]
                }
            }
        }
    }

    override fun toString(): String {
        return "AliPayResult(resultStatus=$resultStatus, result=$result, memo=$memo)"
    }
}
