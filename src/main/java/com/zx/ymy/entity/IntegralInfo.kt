/*
 * Immutable record: user_score is a Double, the other two fields are Strings.
 */
package com.zx.ymy.entity

data class IntegralInfo(
    val user_score:Double,
    val login_score: String,
    val vedio_score: String
)
