/*
 * Mutable holder for a single name string, empty by default.
 */
package com.zx.ymy.entity

class CheckInName {
    var name: String = ""
}
