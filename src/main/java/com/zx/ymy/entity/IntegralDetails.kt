/*
 * Immutable data class of five non-null fields, compared by value.
 */
package com.zx.ymy.entity

data class IntegralDetails(
    val id: Int
    , val number: Double
    , val action_name: String
    , val created_at: String
    , val updated_at: String
)
