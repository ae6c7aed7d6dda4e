/*
 * Date string plus a nullable value that only this class can reassign.
 */
package com.zx.ymy.entity

class dateitem {
    var value : values? = null
        private set
    val date: String = ""
}
