/*
 * Holds one read-only address with a default, so needs no constructor arguments.
 */
package com.zx.ymy.entity

class addressdetail {
    val address: String = ""
}
