/*
 * Carries a mutable list of ShopcarOrderData and a similarReason string, both empty by default.
 */
package com.zx.ymy.entity

import java.util.ArrayList

data class shopcarDatas(var shopcarDatas:MutableList<ShopcarOrderData> = ArrayList<ShopcarOrderData>(),
                        var similarReason:String = "") :CommonConfig()
