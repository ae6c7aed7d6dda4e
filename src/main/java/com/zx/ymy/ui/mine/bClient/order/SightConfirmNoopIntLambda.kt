/*
 * Singleton function of one Int that ignores its argument and returns Unit.
 */
package com.zx.ymy.ui.mine.bClient.order

private object SightConfirmNoopIntLambda : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
