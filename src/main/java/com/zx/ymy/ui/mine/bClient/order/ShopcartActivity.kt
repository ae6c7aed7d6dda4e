package com.zx.ymy.ui.mine.bClient.order

import com.zx.ymy.entity.ShopcarOrderData

/**
 * This overload accepts any ShopcarOrderData and does nothing with it, so calls to it never change
 * the list.
 */
private fun <E> List<E>.add(element: ShopcarOrderData) {}
