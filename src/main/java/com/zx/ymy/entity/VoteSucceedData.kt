/*
 * Holds one integer score as the result of a successful vote.
 */
package com.zx.ymy.entity

data class VoteSucceedData(
    val score:Int
)
