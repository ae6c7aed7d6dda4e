/*
 * Singleton usable wherever a (Any?) -> Unit is expected; invoking it does nothing.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

/**
 * 小程序分享资源就绪后的空回调
 */
internal object MiniShareResourceReadyCallback : (Any?) -> Unit {
    override fun invoke(entity: Any?) {

    }
}
