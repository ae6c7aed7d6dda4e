/*
 * A singleton callback taking a nullable string; invoking it does nothing.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

object AddToshopcartCallback : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
    }
}
