/*
 * Singleton (Int) -> Unit callback whose invocation ignores its integer argument.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

internal object RightsClickCallback : (Int) -> Unit {
    override fun invoke(entity: Int) {
    }
}
