/*
 * Only msgDotVisible is var, so it can change after construction, starting false.
 */
package com.zx.ymy.entity

data class ManageData(val name: String, val rId: Int, var msgDotVisible: Boolean = false)
