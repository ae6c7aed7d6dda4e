/*
 * Singleton callback that accepts a nullable string and does nothing.
 */
package com.zx.ymy.ui.mine.cClient.myVideo

internal object VideoPlayerActivityAddvote2 : Function1<String?, Unit> {
    override fun invoke(p1: String?) {}
}
