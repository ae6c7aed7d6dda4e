/*
 * Holds one read-only Boolean result, initialised to false.
 */
package com.zx.ymy.entity

class CheckResult {

    val result: Boolean = false

}
