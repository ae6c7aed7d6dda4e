/*
 * Plain class rather than a data class, so its id, text and status compare by reference.
 */
package com.zx.ymy.entity

class DestinationData {
    var id: Int = 0
    var text: String = ""
    var status: String = ""
}
