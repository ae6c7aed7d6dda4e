/*
 * Pairs a success flag, false by default, with an initially empty SightDetail list.
 */
package com.zx.ymy.entity

class SightResult {

    val success = false

    val list: List<SightDetail> = ArrayList()
}
