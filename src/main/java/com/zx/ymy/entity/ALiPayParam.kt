/*
 * Immutable holder for a single qrCode string, with no other fields or logic.
 */
package com.zx.ymy.entity

data class ALiPayParam(
    val qrCode: String
)
