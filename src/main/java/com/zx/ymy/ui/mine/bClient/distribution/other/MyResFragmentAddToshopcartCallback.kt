/*
 * A singleton callback that takes a nullable string and ignores it.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

object MyResFragmentAddToshopcartCallback : Function1<String?, Unit>{
    override fun invoke(p1: String?) {
    }
}
