/*
 * Singleton callback that accepts a nullable string and discards it.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

internal object InitDataCallback : (String?) -> Unit {
    override fun invoke(entity: String?) {

    }

}
