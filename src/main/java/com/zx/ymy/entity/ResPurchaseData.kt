/*
 * Mutable holder for a ChildRoom list that stays null until assigned.
 */
package com.zx.ymy.entity

class ResPurchaseData{
    var child:List<ChildRoom>?=null
}
