package com.zx.ymy.entity

/**
 * Every field is a nullable String defaulting to "", so numeric values need parsing before use.
 */
class QuoteResourceChildData{
    var quantity1: String? = "" //数量
    var quantity2: String? = "" //已定数量
    var profit: String? = ""  //利润
    var is_deficit: String? = "" //是否亏本交易
    var price: String? = "" //报价
}
