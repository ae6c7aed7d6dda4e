/*
 * Wraps a nullable list of purchase entries, which stays null until assigned.
 */
package com.zx.ymy.entity

class PlanResPurchaseData {
    var data: List<PlanPurchaseResData>? = null
}
