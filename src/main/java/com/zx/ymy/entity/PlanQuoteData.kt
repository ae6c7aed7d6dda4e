/*
 * Editable quote parts: other and resource lists that start as null, and not-included text that
 * starts empty.
 */
package com.zx.ymy.entity

class PlanQuoteData {
   var other: List<QuoteOtherData>?=null
   var resource: List<QuoteResourceData>?=null
   var not_included: String?=""
}
