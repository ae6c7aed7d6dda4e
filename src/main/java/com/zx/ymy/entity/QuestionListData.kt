/*
 * Immutable record pairing a type string with vote, favorite and answer counts.
 */
package com.zx.ymy.entity

data class QuestionListData(
    val type: String,
    val votes_count: Int ,
    val favorites_count: Int ,
    val answers_count: Int,
    val voted: Int ,
    val favorited: Int
)
