/*
 * A plain class rather than a data class, so equals compares identity and fields start empty.
 */
package com.zx.ymy.entity

class ValueData {
    var id: String = ""
    var text: String = ""
    var status: String = ""
    /**
     * Starts as a fresh empty mutable list for each instance.
     */
    var destinations: MutableList<DestinationData> = mutableListOf()
}
